/*
 * FrameLayout that offers every touch to an optional callback first, both while intercepting for
 * its children and in its own handling; a true answer consumes the touch.
 */
package com.drarerex.frame.view.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame whose callback may consume every touch before its children get it.
 */
public class TouchConsumerLayout extends FrameLayout {

    /** True consumes the touch. */
    public interface TouchConsumeCallback {
        boolean onTouch(MotionEvent event);
    }

    private TouchConsumeCallback touchConsumeCallback;

    public TouchConsumerLayout(Context context) {
        this(context, null);
    }

    public TouchConsumerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    public void setTouchConsumeCallback(TouchConsumeCallback touchConsumeCallback) {
        this.touchConsumeCallback = touchConsumeCallback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When this returns true, children get ACTION_CANCEL for the ongoing gesture and its later
        // events come to onTouchEvent, where the callback sees them again.
        return (touchConsumeCallback != null && touchConsumeCallback.onTouch(event)) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (touchConsumeCallback != null && touchConsumeCallback.onTouch(event)) || super.onTouchEvent(event);
    }
}
