package com.zalviren.carbon.core;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.drarerex.frame.provider.event.EventBusManager;
import com.drarerex.frame.view.base.BasePresenterImpl;
import com.google.common.eventbus.EventBus;
import com.google.firebase.auth.FirebaseAuth;
import com.segment.analytics.Analytics;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app as Robolectric runs it (it picks Test + the manifest's application class). Android grants
 * the manifest's normal permissions at install and makes one application per process; Robolectric
 * grants none and makes one per test in the same process. So the permissions are granted here, the
 * previous test's Segment client is let go, before CarbonApp.onCreate sets up Segment again, and the
 * event bus and Firebase Auth start without the previous tests' subscribers and auth listeners (the
 * presenters of the activities they left open), as a new process would.
 */
public class TestCarbonApp extends CarbonApp {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Analytics.with (a previous test's thread still tracking) builds a client under this lock when
        // there is none: it waits until onCreate has set up this test's
        synchronized (Analytics.class) {
            resetProcessState();
            super.onCreate();
        }
    }

    private static void resetProcessState() {
        try {
            Field singleton = Analytics.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Analytics previous = (Analytics) singleton.get(null);
            singleton.set(null, null);
            if (previous != null) {
                previous.shutdown();
            }
            Field instances = Analytics.class.getDeclaredField("INSTANCES");
            instances.setAccessible(true);
            ((List<?>) instances.get(null)).clear();
            Field bus = EventBusManager.class.getDeclaredField("eventBus");
            bus.setAccessible(true);
            bus.set(BasePresenterImpl.eventBusManager, new EventBus());
            Field authListeners = FirebaseAuth.class.getDeclaredField("listeners");
            authListeners.setAccessible(true);
            ((List<?>) authListeners.get(FirebaseAuth.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
