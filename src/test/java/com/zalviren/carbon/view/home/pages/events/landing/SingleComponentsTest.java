package com.zalviren.carbon.view.home.pages.events.landing;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.zalviren.carbon.model.entity.QrItem;
import com.zalviren.carbon.model.entity.WebItem;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import io.realm.RealmModel;

/**
 * The single components without a screen of their own (QR badge, web item, follow us, contact the
 * planner, rate the app, refer friends): the landing of "Past Meetup 2025" loads them through the
 * event interactor, their entries open nothing (the landing's route for a type without a screen).
 */
@RunWith(RobolectricTestRunner.class)
public class SingleComponentsTest {

    private BackendServer backend;
    private HomeActivity home;
    private ViewGroup eventsPage;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        eventsPage = openEvent(home, "Past Meetup 2025");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theQrComponentStoresMyBadgeAndItsEntryOpensNothing() throws Exception {
        waitUntil(() -> stored(QrItem.class, "componentId", 3002L) != null);
        QrItem badge = stored(QrItem.class, "componentId", 3002L);
        assertEquals("attendee-7301", badge.getCode());
        assertNotNull(badge.getQrImage());
        assertEntryOpensNothing("My badge");
    }

    @Test
    public void theWebItemFollowUsContactReviewAndReferRunThroughTheEventInteractor() throws Exception {
        waitUntil(() -> stored(WebItem.class, "componentId", 3003L) != null);
        assertEquals("https://example.com/meetup", stored(WebItem.class, "componentId", 3003L).getUrl());
        assertEntryOpensNothing("Website");

        EventInteractor events = HomeActivity.getHomeControllerComponent().eventInteractor();
        assertEquals(2, await(events.getSocialAccounts(100L, 1007L)).size());
        assertEquals(true, await(events.contactPlanner(300L, "alice@example.com").toSingleDefault(true)));
        assertEquals(true, await(events.sendAppReview(true, "Great app").toSingleDefault(true)));
        assertEquals("ref-alice", await(events.getReferIdentifier()));
    }

    private void assertEntryOpensNothing(String name) throws InterruptedException {
        waitUntil(() -> findText(eventsPage, name) != null);
        int shown = home.getSupportFragmentManager().getBackStackEntryCount();
        rowOf(findText(eventsPage, name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, home.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    private static <T extends RealmModel> T stored(Class<T> clazz, String field, long value) {
        try (Realm realm = Realm.getDefaultInstance()) {
            T found = realm.where(clazz).equalTo(field, value).findFirst();
            return found != null ? realm.copyFromRealm(found) : null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Single<T> single) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        waitUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }
}
