package com.zalviren.carbon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.model.entity.User;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a user signed in as a previous run of the app would have left it, and
 * waiting on the main looper for what the app does in the background.
 */
public final class TestSession {

    private TestSession() {
    }

    /**
     * Signs in through Firebase and the app's own user interactor and session (backend login, stored
     * session with the Firebase ID token); returns the app component it went through.
     */
    public static AppComponent signIn(String firebaseUid) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithCustomToken(firebaseUid);
        AppComponent app = CarbonApp.getInstance().getAppComponent();
        User user = app.userInteractor().login(firebaseUid, "password").blockingGet();
        user.setToken(auth.getCurrentUser().getIdToken(false).getResult().getToken());
        assertNotNull(app.sessionManager().setUserAsyncV2(user).blockingGet().getToken());
        return app;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil(condition, 8000);
    }

    /**
     * As waitUntil, for longer work (loading a whole event).
     */
    public static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
