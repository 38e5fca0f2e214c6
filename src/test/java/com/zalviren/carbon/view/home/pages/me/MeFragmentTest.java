package com.zalviren.carbon.view.home.pages.me;

import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.splash.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

/**
 * The Me tab, from HomeActivity with the real application and the stand-in user signed in,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice").sessionManager().loadSession().blockingAwait();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theMeTabShowsTheSignedInUsersProfile() throws Exception {
        HomeActivity home = openMeTab();
        View page = home.findViewById(R.id.frame_home_me);

        waitUntil(() -> "Alice Archer".contentEquals(((TextView) page.findViewById(R.id.text_full_name)).getText()));

        assertEquals("Engineer", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Zalviren", ((TextView) page.findViewById(R.id.text_company)).getText().toString());
        assertEquals("Lisbon", ((TextView) page.findViewById(R.id.text_location)).getText().toString());
        assertEquals("Builds event apps.", ((TextView) page.findViewById(R.id.text_summary)).getText().toString());
    }

    @Test
    public void loggingOutFromSettingsClearsTheSessionAndGoesBackToTheSplash() throws Exception {
        HomeActivity home = openMeTab();
        Toolbar toolbar = home.findViewById(R.id.frame_home_me).findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.text_settings_log_out).performClick();
        Intent next = waitForStart(home);

        assertNotNull(next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(CarbonApp.getInstance().getAppComponent().sessionManager().getUser());
    }

    @Test
    public void deletingTheAccountRemovesTheUserAtTheBackendAndGoesBackToTheSplash() throws Exception {
        HomeActivity home = openMeTab();
        Toolbar toolbar = home.findViewById(R.id.frame_home_me).findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.text_settings_delete_account).performClick();
        Intent next = waitForStart(home);

        assertNotNull(next);
        assertNull(CarbonApp.getInstance().getAppComponent().sessionManager().getUser());
        FirebaseAuth.getInstance().signInWithCustomToken("uid-alice");
        assertThrows(RuntimeException.class,
                () -> CarbonApp.getInstance().getAppComponent().userInteractor().login("uid-alice", "password").blockingGet());
    }

    private static HomeActivity openMeTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation_home);
        navigation.findViewById(R.id.navigation_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.frame_home_me).getVisibility());
        return home;
    }
    private static Intent waitForStart(HomeActivity home) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(home).getNextStartedActivity();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(home).peekNextStartedActivity();
            if (next != null && SplashScreenActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
