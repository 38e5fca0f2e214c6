package com.zalviren.carbon.core;

import android.content.Context;

import com.bugsnag.android.Bugsnag;
import com.drarerex.frame.core.FrameApp;
import com.drarerex.frame.provider.manager.FrameActivityManager;
import com.google.gson.Gson;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.dagger.app.AppModule;
import com.zalviren.carbon.dagger.app.DaggerAppComponent;
import com.zalviren.carbon.provider.manager.dialog.CarbonDialogManager;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.segment.SegmentManager;

/**
 * The app process: crash reporting, telemetry (Segment), the app graph (whose first use sets up
 * Realm with its migrations) and the dialog manager the screens share.
 */
public class CarbonApp extends FrameApp {

    private static CarbonApp instance;

    private final FrameActivityManager activityManager = FrameActivityManager.getInstance();

    private AppComponent appComponent;
    private CarbonReviewManager carbonReviewManager;
    private CarbonDialogManager dialogManager;
    private Gson gson;

    public CarbonApp() {
        instance = this;
    }

    public static CarbonApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initBugsnag(this);
        SegmentManager.instance.initialize();

        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        // Opens the local store now, so a pending migration runs before any screen reads it.
        appComponent.realmInteractor();
    }

    /**
     * Starts the crash reporter with the configuration in the manifest.
     */
    public void initBugsnag(Context context) {
        Bugsnag.start(context);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public synchronized CarbonReviewManager getCarbonReviewManager() {
        if (carbonReviewManager == null) {
            carbonReviewManager = new CarbonReviewManager(this);
        }
        return carbonReviewManager;
    }

    @Override
    public synchronized CarbonDialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new CarbonDialogManager(activityManager, getCarbonReviewManager());
        }
        return dialogManager;
    }

    public FrameActivityManager getActivityManager() {
        return activityManager;
    }

    public synchronized Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
