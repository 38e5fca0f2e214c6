package com.zalviren.carbon.view.home.pages.events;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Home's events tab, from HomeActivity with the real application and uid-alice signed in,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListFragmentTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithCustomToken("uid-alice");
        AppComponent app = CarbonApp.getInstance().getAppComponent();
        User user = app.userInteractor().login("uid-alice", "password").blockingGet();
        user.setToken(auth.getCurrentUser().getIdToken(false).getResult().getToken());
        assertNotNull(app.sessionManager().setUserAsyncV2(user).blockingGet().getToken());
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theEventsTabListsMyEventsAndATapOpensTheLandingWithItsComponents() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = home.findViewById(R.id.frame_home_events);

        waitUntil(() -> findText(eventsPage, "Carbon Summit 2027") != null);

        findText(eventsPage, "Carbon Summit 2027").performClick();
        waitUntil(() -> findText(eventsPage, "Agenda") != null && findText(eventsPage, "Wall") != null);
        assertNotNull(findText(eventsPage, "Venue maps"));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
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
