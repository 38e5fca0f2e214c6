package com.drarerex.frame.core;

import android.app.Application;

/**
 * Base application of the frame. The static helpers of the frame reach the application context
 * through {@link #getInstance()}.
 */
public class FrameApp extends Application {

    private static FrameApp instance;

    public FrameApp() {
        instance = this;
    }

    public static FrameApp getInstance() {
        return instance;
    }
}
