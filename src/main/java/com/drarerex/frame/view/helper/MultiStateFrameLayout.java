/*
 * Layers one lazily inflated state panel over the frame's other children and switches among five
 * states: setViewState shows or hides those children and the panel's progress bar, icon, message
 * and retry text to match. Texts, icon and retry listener live in fields, so they may be set
 * before the panel exists; setters that touch shown text update it only while their state is the
 * one displayed.
 */
package com.drarerex.frame.view.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.drarerex.frame.R;

/**
 * A frame that shows one of its states over its own content: the content itself, a loading
 * progress, the progress over the content (load more), a no-data message or an error with retry.
 */
public class MultiStateFrameLayout extends FrameLayout {

    /**
     * State codes for setViewState; CONTENT and LOAD_MORE keep the other children visible, the
     * rest hide them behind the panel.
     */
    public static final int STATE_CONTENT = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_LOAD = 2;
    public static final int STATE_LOAD_MORE = 3;
    public static final int STATE_NO_DATA = 4;

    /** Called when the user taps retry in the error state. */
    public interface OnRetryListener {
        void onRetry();
    }

    private View stateView;
    private ProgressBar progressBar;
    private ImageView imageNoData;
    private TextView textMessage;
    private TextView textRetry;

    private int viewState = STATE_CONTENT;
    private boolean isBackgroundClickable;
    @DrawableRes
    private int noDataIcon = -1;
    private CharSequence noDataText;
    private CharSequence errorText;
    private OnRetryListener retryListener;

    public MultiStateFrameLayout(Context context) {
        this(context, null);
    }

    public MultiStateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        noDataText = context.getString(R.string.no_data);
        errorText = context.getString(R.string.error_generic);
    }

    /**
     * Inflates the panel once and adds it as a child filling the frame; later calls return at
     * once, and methods needing the panel's views call this first or check for null.
     */
    private void ensureStateView() {
        if (stateView != null) {
            return;
        }
        stateView = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_state, this, false);
        progressBar = stateView.findViewById(R.id.progress_multi_state);
        imageNoData = stateView.findViewById(R.id.image_multi_state);
        textMessage = stateView.findViewById(R.id.text_multi_state);
        textRetry = stateView.findViewById(R.id.text_multi_state_retry);
        // The listener is read from the field at tap time, so one set after inflation still works.
        textRetry.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
        ensureStateView();
        boolean showContent = viewState == STATE_CONTENT || viewState == STATE_LOAD_MORE;
        // Other children are made INVISIBLE, not GONE, so they keep their place in the layout.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                child.setVisibility(showContent ? VISIBLE : INVISIBLE);
            }
        }
        // Only CONTENT hides the panel; each other state shows it.
        stateView.setVisibility(viewState == STATE_CONTENT ? GONE : VISIBLE);
        // Moves the panel to the end of the child order, so it draws over children added after it.
        stateView.bringToFront();
        // Over the content (load more) the background lets touches through only when it is clickable.
        stateView.setBackgroundColor(viewState == STATE_LOAD_MORE
                ? ContextCompat.getColor(getContext(), android.R.color.transparent)
                : ContextCompat.getColor(getContext(), android.R.color.white));
        // In every state but LOAD_MORE the panel stays clickable, so a tap on it never reaches the
        // content.
        stateView.setClickable(viewState != STATE_LOAD_MORE || !isBackgroundClickable);
        // Both loading states show the progress; in LOAD_MORE it sits on a transparent panel over
        // the visible content.
        progressBar.setVisibility(viewState == STATE_LOAD || viewState == STATE_LOAD_MORE ? VISIBLE : GONE);
        boolean noData = viewState == STATE_NO_DATA;
        // The icon needs both the no-data state and an icon set through setNoDataIcon.
        imageNoData.setVisibility(noData && noDataIcon != -1 ? VISIBLE : GONE);
        if (noData && noDataIcon != -1) {
            imageNoData.setImageResource(noDataIcon);
        }
        textMessage.setVisibility(noData || viewState == STATE_ERROR ? VISIBLE : GONE);
        // Text is set even when hidden: the no-data text in NO_DATA, the error text otherwise.
        textMessage.setText(noData ? noDataText : errorText);
        textRetry.setVisibility(viewState == STATE_ERROR ? VISIBLE : GONE);
    }

    public boolean isBackgroundClickable() {
        return isBackgroundClickable;
    }

    public void setBackgroundClickable(boolean backgroundClickable) {
        isBackgroundClickable = backgroundClickable;
        // Before inflation or outside LOAD_MORE only the field changes; setViewState applies it on
        // the next LOAD_MORE.
        if (stateView != null && viewState == STATE_LOAD_MORE) {
            stateView.setClickable(!backgroundClickable);
        }
    }

    /** -1 shows no icon. */
    public void setNoDataIcon(@DrawableRes int noDataIcon) {
        this.noDataIcon = noDataIcon;
    }

    public void setNoDataText(@StringRes int noDataText) {
        setNoDataText(getContext().getString(noDataText));
    }

    public void setNoDataText(CharSequence noDataText) {
        this.noDataText = noDataText;
        if (textMessage != null && viewState == STATE_NO_DATA) {
            textMessage.setText(noDataText);
        }
    }

    public void setErrorText(CharSequence errorText) {
        this.errorText = errorText;
        if (textMessage != null && viewState == STATE_ERROR) {
            textMessage.setText(errorText);
        }
    }

    /**
     * Inflates the panel if needed, so the tint stays on the icon view for later no-data states.
     */
    public void setNoDataTintColorResId(@ColorRes int colorResId) {
        ensureStateView();
        imageNoData.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorResId)));
    }

    public void setProgressBarColorResId(@ColorRes int colorResId) {
        ensureStateView();
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorResId)));
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
