/*
 * Runs SplashScreenActivity under Robolectric against a fresh BackendServer per test and checks
 * where it routes: to WelcomeActivity without a session, to HomeActivity with the launch extras
 * when signed in, and to a dialog that starts nothing when the installed version is too old or
 * when a pending migration cannot reach the backend. waitForStart advances the looper and the real
 * clock until an activity starts, and dialogTexts collects the texts of the latest showing dialog
 * for the dialog checks.
 */
package com.zalviren.carbon.view.splash;

import static com.zalviren.carbon.TestSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.provider.helper.RealmMigrationHelper;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The splash routes, from the launcher activity with the real application, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void noSessionOpensWelcomeAfterTheDelay() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // The splash delay passes through the looper time that waitForStart advances.
        Intent next = waitForStart(splash);

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedSessionRunsTheChecksAndOpensHomeWithTheExtras() throws Exception {
        // Only signIn, without loading the session, so the splash itself has to pick up the stored
        // session.
        signIn("uid-alice");
        // This extra must be carried onto the HomeActivity intent.
        Intent launch = new Intent(CarbonApp.getInstance(), SplashScreenActivity.class).putExtra("conversation_id", "c-1");

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = waitForStart(splash);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c-1", next.getStringExtra("conversation_id"));
    }

    @Test
    public void appOlderThanTheMinimumShowsTheUpdateDialog() throws Exception {
        CarbonApp app = CarbonApp.getInstance();
        // Lowers the installed versionName in the shadow package manager before the splash is
        // built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // null means nothing started within the timeout, so the splash stayed on its dialog.
        assertNull(waitForStart(splash));
        assertTrue(dialogTexts().contains(splash.getString(com.zalviren.carbon.R.string.app_version_dialog_title)));
    }

    @Test
    public void pendingMigrationWithTheBackendDownShowsRetryAndLogOut() throws Exception {
        signIn("uid-alice");
        RealmMigrationHelper.setV6MigrationNeeded(CarbonApp.getInstance(), true);
        // After these three calls no server is running for the splash to reach.
        backend.shutdown();
        backend = BackendServer.startForApp();
        backend.shutdown();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertNull(waitForStart(splash));
        List<String> texts = dialogTexts();
        assertTrue(texts.contains(splash.getString(com.zalviren.carbon.R.string.retry)));
        assertTrue(texts.contains(splash.getString(com.zalviren.carbon.R.string.settings_log_out)));
    }
    private static Intent waitForStart(SplashScreenActivity splash) throws InterruptedException {
        // Polls for up to 8 seconds, advancing the looper 200 ms and sleeping 50 ms of real time
        // per round; returns the first started intent of any kind, or null.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Empty when no dialog has been shown or the latest one is no longer showing.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Adds the text of every TextView, buttons included since they extend TextView, in depth-first
     * order.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
