/*
 * Drives single components of an event landing through a signed-in HomeActivity, against a
 * BackendServer that is started before each test and shut down after it. Each test then checks the
 * Intent the component starts or the view it fills. setUp signs in and builds a fresh activity, so
 * every test starts on the home screen with the user signed in. openEvent and tapComponent move
 * from there to the landing and then to the component entry. The started helper waits for the next
 * started activity and consumes it, while await blocks on an RxJava Single; the last test calls
 * the event interactor directly rather than through the UI.
 */
package com.zalviren.carbon.view.home.pages.events.landing;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.tapComponent;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.amazon.AmazonPlayerActivity;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import io.reactivex.rxjava3.core.Single;

/**
 * The single components of a landing (QR badge, web item, follow us, live stream), each opened from
 * its entry; and contact the planner, rate the app, refer friends through the event interactor.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleComponentsTest {

    /**
     * A new server is started for every test and shut down in tearDown.
     */
    private BackendServer backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice");
        // Built after signIn, so the home screen is created with the user already signed in.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void myBadgeShowsMyQrImageAndSharesItsCode() throws Exception {
        openEvent(home, "Past Meetup 2025");
        tapComponent(home, "My badge", 1);
        // The QR image is filled in asynchronously, so the test waits for both the view and its
        // drawable before it presses share.
        waitUntil(() -> home.findViewById(R.id.image_qr) != null
                && ((ImageView) home.findViewById(R.id.image_qr)).getDrawable() != null);

        home.findViewById(R.id.button_qr_share).performClick();
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, as a chooser intent
        // does, so the action and text are read from that inner intent.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("attendee-7301", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theWebsiteOpensTheWebItemsUrl() throws Exception {
        openEvent(home, "Past Meetup 2025");
        tapComponent(home, "Website", 2);
        Intent opened = started();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/meetup", opened.getDataString());
    }

    @Test
    public void followUsListsTheSocialAccountsAndATapOpensTheAccount() throws Exception {
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        tapComponent(home, "Follow us", 6);
        // The accounts list loads after the tap, so the handle text is polled for before its row
        // is clicked.
        waitUntil(() -> findText(eventsPage, "carbonsummit") != null);

        rowOf(findText(eventsPage, "carbonsummit")).performClick();
        Intent opened = started();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://twitter.com/carbonsummit", opened.getDataString());
    }

    @Test
    public void mainStageLiveOpensTheLiveStreamInThePlayer() throws Exception {
        // Exceptions that reach the current thread's uncaught handler are collected here instead,
        // so the test can require that none happened while the player ran; the previous handler is
        // kept so it can be put back.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            openEvent(home, "Carbon Summit 2027");
            tapComponent(home, "Main stage live", 7);
            Intent intent = started();
            assertEquals(AmazonPlayerActivity.class.getName(), intent.getComponent().getClassName());
            // the HLS stream plays, with its title and the count of its watchers (this viewer)
            AmazonPlayerActivity player = Robolectric.buildActivity(AmazonPlayerActivity.class, intent).setup().get();
            TextView viewers = player.findViewById(R.id.text_viewer_count);
            // The player fills in its title and viewer count after it starts, so all three
            // conditions are polled together rather than asserted once.
            waitUntil(() -> "Main stage".contentEquals(((TextView) player.findViewById(R.id.text_title)).getText())
                    && viewers.getVisibility() == View.VISIBLE && "1".contentEquals(viewers.getText()));
            assertEquals(List.of(), uncaught);
        } finally {
            // Restored in finally, so a failed assertion still puts back the thread's original
            // handler.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void contactReviewAndReferRunThroughTheEventInteractor() throws Exception {
        // Read from the component that HomeActivity exposes statically; the activity built in
        // setUp has already run by this point.
        EventInteractor events = HomeActivity.getHomeControllerComponent().eventInteractor();
        // contactPlanner and sendAppReview complete without a value, so toSingleDefault(true)
        // turns success into true for await; an error still arrives as a Throwable and fails the
        // test.
        assertEquals(true, await(events.contactPlanner(300L, "alice@example.com").toSingleDefault(true)));
        assertEquals(true, await(events.sendAppReview(true, "Great app").toSingleDefault(true)));
        assertEquals("ref-alice", await(events.getReferIdentifier()));
    }

    /**
     * Waits for an activity start and then removes it from the shadow's queue, so two calls in one
     * test return two different starts.
     */
    private Intent started() throws InterruptedException {
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Single<T> single) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        waitUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        // Unchecked cast: the stored object is whatever the Single emitted.
        return (T) result.get();
    }
}
