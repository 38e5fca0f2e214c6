/*
 * Tests the home screen against a local backend server. It covers the bottom-navigation tabs, an
 * attendee losing an event after a ban, reopening a shared event after the connections tab
 * reloads, launch extras for a connection request, a push broadcast that switches to chat, and
 * sign-out. setUp starts the server and signs in one user; some tests sign in another user first
 * and reach home through homeFromTheSplash. waitForStart and itemCount are the shared helpers for
 * watching started activities and list sizes.
 */
package com.zalviren.carbon.view.home;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.homeFromTheSplash;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.service.remote.fcm.FCMBroadcastReceiver;
import com.zalviren.carbon.view.home.pages.connections.main.ConnectionsFragment;
import com.zalviren.carbon.view.splash.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import io.realm.Realm;

/**
 * The home shell, from HomeActivity with the real application and the stand-in user signed in,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void opensOnTheEventsTabAndATapSwitchesThePage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation_home);

        // The events frame becomes visible asynchronously, so the wait comes before the selected
        // item is checked.
        waitUntil(() -> home.findViewById(R.id.frame_home_events).getVisibility() == View.VISIBLE);
        assertEquals(R.id.navigation_events, home.getHomePageItemId());
        assertEquals(View.GONE, home.findViewById(R.id.frame_home_connections).getVisibility());

        navigation.findViewById(R.id.navigation_chat).performClick();
        // Idling the main looper runs the work posted by the tab click before the visibility
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.navigation_chat, home.getHomePageItemId());
        assertEquals(View.VISIBLE, home.findViewById(R.id.frame_home_chat).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.frame_home_events).getVisibility());
    }

    @Test
    public void anAttendeeTheOrganiserBansLosesTheEventAndGoesBackToTheSplash() throws Exception {
        // Signing in again replaces the user from setUp for this test only.
        signIn("uid-frank");
        HomeActivity home = homeFromTheSplash(null);
        openEvent(home, "Carbon Summit 2027");
        // Waiting for the event's content ensures it is open before the server applies the ban.
        waitUntil(() -> findText(home.findViewById(R.id.frame_home_events), "Visit Helix") != null);

        // The ban happens on the server while the event is open, so home has to notice it by
        // itself; waitForStart then watches for the next activity.
        backend.banAttendee("7006");
        Intent next = waitForStart(home);

        assertNotNull(next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(home.getString(R.string.event_banned_message), ShadowToast.getTextOfLatestToast());
        // The banned event 100 must be gone from Realm, not only hidden from the screen.
        try (Realm realm = Realm.getDefaultInstance()) {
            assertNull(RealmInteractorImpl.getAndCopyFromRealmById(realm, Event.class, 100L));
        }
        // the splash loads my events again and opens home, which no longer lists the Summit
        HomeActivity again = homeFromTheSplash(next);
        // The featured list filling shows the second home has loaded its events, so the missing
        // Summit row is meaningful.
        waitUntil(() -> findText(again.findViewById(R.id.recycler_featured_event_list), "Featured Expo") != null);
        assertNull(findText(again.findViewById(R.id.recycler_event_list), "Carbon Summit 2027"));
    }

    @Test
    public void aUserWhoseConnectionSharesTheEventStillOpensItAfterTheConnectionsReload() throws Exception {
        signIn("uid-carol");
        HomeActivity home = homeFromTheSplash(null);
        home.findViewById(R.id.navigation_connections).performClick();
        RecyclerView connections = home.findViewById(R.id.frame_home_connections).findViewById(R.id.recycler_view);
        // Exactly one connection row must be shown before the refresh.
        waitUntil(() -> itemCount(connections) == 1);
        // pulled to refresh, the tab stores carol's connection with alice, who shares the Summit, again
        // (as home's start does, there beside more loads of my events)
        Object before = ((BaseRecyclerAdapter<?, ?>) connections.getAdapter()).getItemList().get(0);
        // onRefresh is called on the fragment directly instead of performing a pull gesture.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof ConnectionsFragment) ((ConnectionsFragment) page).onRefresh();
        }
        waitUntil(() -> itemCount(connections) == 1 && ((BaseRecyclerAdapter<?, ?>) connections.getAdapter()).getItemList().get(0) != before);

        home.findViewById(R.id.navigation_events).performClick();
        openEvent(home, "Carbon Summit 2027");
        // Ten landing components show the event opened fully after the connections reload.
        waitUntil(() -> itemCount(home.findViewById(R.id.recycler_event_landing_components)) == 10);
    }

    @Test
    public void connectionRequestExtrasEndOnTheRequestList() throws Exception {
        // The extras have the shape of a notification's: a type, a title and a JSON connection
        // object.
        Intent launch = new Intent(CarbonApp.getInstance(), HomeActivity.class)
                .putExtra("type", "1")
                .putExtra("title", "Dana wants to connect")
                .putExtra("connection", "{\"id\":4}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        // Home must first switch to the connections tab from the extras, then show the request
        // list inside it.
        waitUntil(() -> home.getHomePageItemId() == R.id.navigation_connections);
        waitUntil(() -> home.findViewById(R.id.frame_request_list) != null);

        assertEquals(View.VISIBLE, home.findViewById(R.id.frame_home_connections).getVisibility());
        // isShown is true only when the bar and all its ancestors are visible, so opening the
        // request list must not hide the navigation.
        assertTrue(home.findViewById(R.id.bottom_navigation_home).isShown());
    }

    @Test
    public void aPushWhileHomeIsInFrontOpensTheChatTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> home.getHomePageItemId() == R.id.navigation_events);

        // The broadcast uses FCMBroadcastReceiver's filter action, is limited to the app's own
        // package and carries a conversation id and body; home, in front, is expected to switch to
        // the chat tab.
        home.sendBroadcast(new Intent(FCMBroadcastReceiver.FILTER_NAME).setPackage(home.getPackageName())
                .putExtra("conversation_id", "c-1").putExtra("body", "Hello"));
        waitUntil(() -> home.getHomePageItemId() == R.id.navigation_chat);

        assertEquals(View.VISIBLE, home.findViewById(R.id.frame_home_chat).getVisibility());
    }

    @Test
    public void signingOutSendsTheAppBackToTheSplash() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Signing out of FirebaseAuth directly should make home show a confirmation dialog, whose
        // positive button leads on to the splash.
        FirebaseAuth.getInstance().signOut();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitForStart(home);

        assertNotNull(next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Returns -1 while the list or its adapter is missing, so waits that compare against a count
     * just keep polling.
     */
    private static int itemCount(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
    /**
     * Advances the main looper's clock 200 ms at a time and takes the next started activity from
     * the shadow, for up to 8 s. It returns the first intent found, or null on timeout so the
     * caller's assertNotNull fails.
     */
    private static Intent waitForStart(HomeActivity home) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
