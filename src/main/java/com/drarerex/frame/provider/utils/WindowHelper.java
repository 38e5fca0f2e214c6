package com.drarerex.frame.provider.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window flags of a screen.
 */
public final class WindowHelper {

    private WindowHelper() {
    }

    /**
     * Full screen hides the status bar; otherwise it is shown again.
     */
    public static void i(Window window, boolean isFullScreen) {
        if (isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setKeepScreenOn(Activity activity, boolean isKeepScreenOn) {
        if (isKeepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Window of a player screen: the screen stays on while it is shown.
     */
    public static void b(Activity activity) {
        setKeepScreenOn(activity, true);
    }
}
