/*
 * Checks the connections tab of HomeActivity: the accepted list, a connection's detail and shared
 * event, the request list opened from the bell, accepting and declining requests, and filtering by
 * event. Each test signs in as alice against a newly started backend and builds its own
 * HomeActivity. openConnections and openRequests walk the UI to the wanted page, and rowCount
 * returns -1 until the list has an adapter so waits can poll it. State after an action is read
 * back from the backend through the app's own ConnectionService.
 */
package com.zalviren.carbon.view.home.pages.connections;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openFilter;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.jsonapi.ConnectionJsonApi;
import com.zalviren.carbon.provider.network.service.ConnectionService;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The connections tab, from HomeActivity with the real application, signed in as alice against the
 * backend stand-in (alice is connected to Carol Chen; Dave Diaz asked to connect).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsFragmentTest {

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
    public void theConnectionsTabListsMyAcceptedConnectionAndLightsTheBell() throws Exception {
        View page = openConnections();
        // A count of 1 means the adapter holds Carol's connection, and idling the looper then
        // attaches the row before getChildAt(0) reads it.
        waitUntil(() -> rowCount(page) == 1);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = page.findViewById(R.id.recycler_view);
        TextView name = list.getChildAt(0).findViewById(R.id.text_name);
        assertEquals("Carol Chen", name.getText().toString());

        ImageView bell = page.findViewById(R.id.imageNotification);
        // an ImageView starts enabled: the bell is lit once the request list has set its click
        waitUntil(() -> bell.hasOnClickListeners() && bell.isEnabled());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void aConnectionsDetailShowsTheirAccountsAndOurSharedEventWhichOpensItsLanding() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.navigation_connections).performClick();
        ViewGroup page = home.findViewById(R.id.frame_home_connections);
        waitUntil(() -> rowCount(page) == 1);

        ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // Clicking the first row opens Carol's detail within the same page, where both her email
        // and the shared event must appear.
        waitUntil(() -> findText(page, "carol@example.com") != null && findText(page, "Carbon Summit 2027") != null);
        assertEquals(View.VISIBLE, findText(page, "Events together with Carol").getVisibility());

        ((View) findText(page, "Carbon Summit 2027").getParent()).performClick();
        // Clicking the event's row, the parent of its title, is expected to open the event
        // landing, whose component list must reach 10 items.
        waitUntil(() -> {
            RecyclerView components = home.findViewById(R.id.recycler_event_landing_components);
            return components != null && components.getAdapter() != null && components.getAdapter().getItemCount() == 10;
        });
        // the banner carousel shows once the whole event is stored: nothing of the load is left running
        waitUntil(() -> findText(home.findViewById(R.id.frame_home_events), "Visit Helix") != null);
    }

    @Test
    public void theBellOpensTheRequestsAndAcceptingOneMovesItIntoMyConnections() throws Exception {
        ViewGroup page = openRequests();
        RecyclerView requests = page.findViewById(R.id.recyclerview);
        // Dave's request is the one row that openRequests waited for.
        assertEquals("Dave Diaz", ((TextView) requests.getChildAt(0).findViewById(R.id.text_name)).getText().toString());

        // text_add_check accepts the request; afterwards the request list must be empty and the
        // connections list must hold 2 rows.
        requests.getChildAt(0).findViewById(R.id.text_add_check).performClick();

        waitUntil(() -> requests.getAdapter().getItemCount() == 0 && rowCount(page) == 2);
        // Read back from the backend: the connection for user 4 must now have status accepted.
        assertEquals("accepted", connectionAtBackend(4L).getStatus());
    }

    @Test
    public void swipingARequestAwayDeclinesIt() throws Exception {
        ViewGroup page = openRequests();
        RecyclerView requests = page.findViewById(R.id.recyclerview);

        // what the list's swipe helper calls when a row is swiped out
        ((com.drarerex.frame.provider.adapter.BaseRecyclerAdapter<?, ?>) requests.getAdapter()).onItemDismiss(0);

        // Dismissing position 0 through the adapter acts as the swipe; the row must leave the
        // list, no connection with id 4 may remain at the backend, and Carol's row stays.
        waitUntil(() -> requests.getAdapter().getItemCount() == 0);
        assertTrue(connectionsAtBackend().stream().noneMatch(c -> "4".equals(c.getId())));
        assertEquals(1, rowCount(page));
    }

    @Test
    public void theFilterOffersMyEventsAsLanesAndKeepsTheConnectionsWhoAttendTheTickedEvent() throws Exception {
        // the event is loaded first, which stores its attendees: What's up's cards show once the whole event is stored
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The event is opened through the events tab of the same activity before the test switches
        // to connections.
        ViewGroup eventsPage = com.zalviren.carbon.TestSession.openEvent(home, "Carbon Summit 2027");
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null && home.findViewById(R.id.recyclerView) != null);
        home.findViewById(R.id.navigation_connections).performClick();
        ViewGroup page = home.findViewById(R.id.frame_home_connections);
        View filter = page.findViewById(R.id.imageFilter);
        // The filter icon must be shown, not only present, before openFilter uses it.
        waitUntil(() -> rowCount(page) == 1 && filter.isShown());

        // ticking an event keeps the connections who attend it: Carol attends the Summit, not the meetup
        View lanes = openFilter(filter, "Past Meetup 2025");
        // Ticking only the meetup must hide Carol.
        findText(lanes, "Past Meetup 2025").performClick();
        lanes.findViewById(R.id.button_done).performClick();
        waitUntil(() -> findText(page, "Carol Chen") == null);

        // The reopened filter still has the meetup ticked, so it is clicked again before the
        // Summit is ticked, and then Carol must return.
        lanes = openFilter(filter, "Carbon Summit 2027");
        findText(lanes, "Past Meetup 2025").performClick();
        findText(lanes, "Carbon Summit 2027").performClick();
        lanes.findViewById(R.id.button_done).performClick();
        waitUntil(() -> findText(page, "Carol Chen") != null);
    }

    /** Home → connections tab → the bell (lit by Dave's request) → the request page with its one row. */
    private static ViewGroup openRequests() throws Exception {
        // the session as the splash leaves it (the request list asks it who I am)
        CarbonApp.getInstance().getAppComponent().sessionManager().loadSession().blockingAwait();
        ViewGroup page = openConnections();
        ImageView bell = page.findViewById(R.id.imageNotification);
        // The bell is usable only after the request list sets its click, so the row count and the
        // bell state are awaited together.
        waitUntil(() -> rowCount(page) == 1 && bell.hasOnClickListeners() && bell.isEnabled());

        bell.performClick();
        // Waits for one item and one attached child, so callers can read the request row through
        // getChildAt(0).
        waitUntil(() -> {
            RecyclerView requests = page.findViewById(R.id.recyclerview);
            return requests != null && requests.getAdapter() != null && requests.getAdapter().getItemCount() == 1
                    && requests.getChildCount() == 1;
        });
        return page;
    }

    /**
     * Asks the app's network manager for a ConnectionService and blocks until it arrives, so the
     * backend is queried the same way the app queries it.
     */
    private static ConnectionService connectionService() {
        return CarbonApp.getInstance().getAppComponent().carbonNetworkManager()
                .flatMap(manager -> manager.getService(ConnectionService.class)).blockingGet();
    }

    /**
     * Blocks for the first emission for that user id and unwraps it.
     */
    private static ConnectionJsonApi connectionAtBackend(long userId) {
        return connectionService().getConnectionJsonApi(userId).blockingFirst().get();
    }

    /** Every connection and request of mine the backend stand-in has. */
    private static java.util.List<ConnectionJsonApi> connectionsAtBackend() {
        // Passes v1/connections as the path and returns the first emitted list.
        return connectionService().getConnectionListJsonApi("v1/connections").blockingFirst();
    }

    /**
     * Depth-first search from view for the first TextView whose text equals the given text
     * exactly, or null. Declared in this class, it shadows the statically imported
     * TestSession.findText for every call in this file.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Home → the connections tab; returns the tab. */
    private static ViewGroup openConnections() {
        // Builds a new HomeActivity on each call and idles the main looper before the tab click,
        // so the work posted during setup is done.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.navigation_connections).performClick();
        return home.findViewById(R.id.frame_home_connections);
    }

    /**
     * Returns -1 while the list or its adapter is missing, so a wait for 0 rows cannot pass before
     * the list exists.
     */
    private static int rowCount(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

}
