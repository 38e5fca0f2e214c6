package com.zalviren.carbon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.splash.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a user signed in as a previous run of the app would have left it,
 * waiting on the main looper for what the app does in the background, and finding what a screen shows.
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
        app.sessionManager().loadSession().blockingAwait();
        return app;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil(condition, 30000);
    }

    /**
     * As waitUntil, with another limit.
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
    /**
     * The view in the tree that shows exactly this text, or null.
     */
    public static View findText(View view, String text) {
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

    /**
     * The first view in the tree of that type, or null.
     */
    public static View findOf(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps a filter icon and returns the content of the lane popup it shows, once that lists the lane.
     */
    public static View openFilter(View filter, String lane) throws InterruptedException {
        filter.performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), lane) != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The list row that holds the view.
     */
    public static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Starts the launcher's splash (with a tap's extras, or none) and home from the intent it starts.
     */
    public static HomeActivity homeFromTheSplash(Intent start) throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, start).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens the named event from home's events tab, as a tap on its row does, and returns the tab.
     */
    public static ViewGroup openEvent(HomeActivity home, String eventName) throws InterruptedException {
        ViewGroup eventsPage = home.findViewById(R.id.frame_home_events);
        waitUntil(() -> findText(eventsPage, eventName) != null);
        rowOf(findText(eventsPage, eventName)).performClick();
        return eventsPage;
    }

    /**
     * Taps the named component of the open event's landing, at that position of its list. The list is
     * scrolled inside the wait: the banner carousel and the What's Up card come in above it as the event
     * loads, and can push the row scrolled to out of sight.
     */
    public static void tapComponent(HomeActivity home, String name, int position) throws InterruptedException {
        waitUntil(() -> {
            RecyclerView components = home.findViewById(R.id.recycler_event_landing_components);
            if (components != null) components.scrollToPosition(position);
            return components != null && findText(components, name) != null;
        });
        findText(home.findViewById(R.id.recycler_event_landing_components), name).performClick();
    }
}
