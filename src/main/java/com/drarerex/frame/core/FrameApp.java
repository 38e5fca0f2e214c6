package com.drarerex.frame.core;

import android.app.Application;

import com.drarerex.frame.provider.manager.DialogManager;
import com.drarerex.frame.provider.manager.FrameActivityManager;

/**
 * Base application of the frame. The static helpers of the frame reach the application context
 * through {@link #getInstance()}; FrameActivityManager follows the activities from onCreate on.
 */
public class FrameApp extends Application {

    private static FrameApp instance;

    private DialogManager dialogManager;

    public FrameApp() {
        instance = this;
    }

    public static FrameApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(FrameActivityManager.getInstance());
    }

    /**
     * The screens' dialog manager; an app with its own overrides this.
     */
    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new DialogManager(FrameActivityManager.getInstance());
        }
        return dialogManager;
    }
}
