/*
 * Calls the home controller's interactors against a BackendServer started for each test, with
 * TestSession.signIn putting a signed-in user in place first where a call needs one. Each
 * interactor is built either by the generated DaggerHomeControllerComponent or by calling
 * HomeControllerModule directly, on the app component's network manager. Results come back as
 * RxJava Singles and are read with blockingGet, or with await where the work answers on the main
 * looper. errorOf turns a thrown failure into its cause before it is checked.
 */
package com.zalviren.carbon.dagger.controller.home;

import static com.zalviren.carbon.TestSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.exception.AuthException;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.provider.manager.error.InternalServerErrorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The home's interactors, as its module builds them on the app component's backend, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeInteractorsTest {

    /**
     * A fresh server is started in setUp and shut down in tearDown for every test.
     */
    private BackendServer backend;
    private AppComponent app;
    /**
     * The module is used as a plain object, and its provide methods are called by hand.
     */
    private final HomeControllerModule module = new HomeControllerModule();

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        app = CarbonApp.getInstance().getAppComponent();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void loadingAnEventCompletelyStoresItsSessionsItemsAndAttendees() {
        signIn("uid-alice");
        // await is used instead of blockingGet, because blocking the test thread would leave the
        // main looper standing still.
        await(DaggerHomeControllerComponent.builder().appComponent(app).build().eventInteractor()
                .loadEventCompletely(100L));

        // Only counts are checked: any stored session and item, and attendees filtered to event
        // 100, the event just loaded.
        try (Realm realm = Realm.getDefaultInstance()) {
            assertTrue(realm.where(Session.class).count() > 0);
            assertTrue(realm.where(Item.class).count() > 0);
            assertTrue(realm.where(Attendee.class).equalTo("eventId", 100L).count() > 0);
        }
    }

    @Test
    public void aNewPostCanBeLiked() {
        signIn("uid-alice");
        WallInteractor wall = module.provideWallInteractor(app.carbonNetworkManager());

        // The like is sent for the id of the post the server just returned, and the like count of
        // 1 shows it reached that new post.
        Post post = wall.createPost(100L, 1004L, "Hello", null).blockingGet();
        Post liked = wall.updateLikeStatus(100L, 1004L, post.getId(), true).blockingGet();

        assertEquals("Hello", post.getCaption());
        assertEquals(1, liked.getLikeCount());
    }

    @Test
    public void aConnectionRequestIsPending() {
        signIn("uid-alice");
        // The connection interactor needs a meeting interactor, which is built from the same
        // module and network manager.
        Connection connection = module.provideConnectionInteractor(app.carbonNetworkManager(),
                module.provideMeetingInteractor(app.carbonNetworkManager(), null), null).addConnection(7L).blockingGet();

        assertTrue(connection.isPending());
    }

    @Test
    public void aRequestWithoutASessionFailsWithAuthException() {
        // signIn is not called here, so the call runs with no stored session.
        Throwable error = errorOf(() -> app.userInteractor().getMyself().blockingGet());
        assertTrue(String.valueOf(error), error instanceof AuthException);
    }

    @Test
    public void serverErrorsAndLostConnectionsAreToldApart() throws Exception {
        // Only one response is queued, a 500. After shutdown the second call finds no server at
        // all, so the two calls fail in different ways.
        MockWebServer failing = new MockWebServer();
        failing.enqueue(new MockResponse().setResponseCode(500));
        failing.start();
        // read when the app's network manager is first built, by the first call below
        System.setProperty(BackendServer.BASE_URL_PROPERTY, failing.url("/").toString());

        Throwable serverError = errorOf(() -> app.userInteractor().getMyself().blockingGet());
        failing.shutdown();
        // The same call goes through the same network manager, which is now pointed at a closed
        // server.
        Throwable offline = errorOf(() -> app.userInteractor().getMyself().blockingGet());

        // Each error is checked with the app's own classifier for its kind: a server error for the
        // first call and an offline error for the second.
        assertTrue(String.valueOf(serverError), InternalServerErrorManager.checkIfServerError(serverError));
        assertTrue(String.valueOf(offline), OfflineErrorManager.isOfflineError(offline));
    }

    /** Waits for the result while the main looper runs (Realm and Firebase answer there). */
    private static <T> T await(Single<T> single) {
        // One-element arrays let the subscriber lambdas store values that this method then reads.
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        single.subscribe(value -> result[0] = value, e -> error[0] = e);
        long end = System.currentTimeMillis() + 20000;
        // The wait ends on a value, an error, or 20 seconds of real time. On a timeout neither is
        // set and null is returned, which the one caller here ignores.
        while (result[0] == null && error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (error[0] != null) {
            // Wrapping the error in AssertionError fails the test with the original error as its
            // cause.
            throw new AssertionError(error[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /**
     * Returns what the call threw, or null if it returned normally. Only RuntimeException is
     * caught, so an Error such as a failed assertion passes through.
     */
    private static Throwable errorOf(Runnable call) {
        try {
            call.run();
            return null;
        } catch (RuntimeException e) {
            // blockingGet wraps checked exceptions in a plain RuntimeException
            return e.getClass() == RuntimeException.class && e.getCause() != null ? e.getCause() : e;
        }
    }
}
