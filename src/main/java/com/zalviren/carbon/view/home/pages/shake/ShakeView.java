package com.zalviren.carbon.view.home.pages.shake;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

public interface ShakeView extends BaseToolbarFragmentView {

    /**
     * Starts (true) or stops (false) listening to the accelerometer for shakes.
     */
    void updateShakeHandling(boolean enable);

    void runOnMainThread(Runnable runnable);
}
