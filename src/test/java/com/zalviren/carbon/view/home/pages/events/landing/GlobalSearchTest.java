/*
 * Exercises the search inside Carbon Summit 2027: setUp signs in, opens the event and waits until
 * the whole event is stored, then each test opens the search fragment from the landing's search
 * icon and submits queries in its SearchView. Results are checked through visible texts and the
 * GlobalSearchAdapter's item lists. Taps open the session detail or rerun a query from the
 * history. The last test unchecks a lane in the filter popup and checks that the results narrow.
 */
package com.zalviren.carbon.view.home.pages.events.landing;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.openFilter;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.search.GlobalSearchToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.search.adapter.GlobalSearchAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The search inside "Carbon Summit 2027", opened from its landing in HomeActivity with uid-alice
 * signed in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    /**
     * Started per test and shut down in tearDown.
     */
    private BackendServer backend;
    /**
     * Shared by the tests and the helpers; built anew in setUp for every test.
     */
    private HomeActivity home;
    private ViewGroup eventsPage;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice");
        // The activity is built after signIn so it starts with uid-alice signed in.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        eventsPage = openEvent(home, "Carbon Summit 2027");
        // the banner carousel appears once the whole event (its sessions too) is stored
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null, 30000);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aQueryFindsTheSessionAndATapOpensItsDetail() throws Exception {
        View search = openSearch();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("keynote", true);

        // The query was submitted through the second argument true, so this waits for the
        // submitted search's result row.
        waitUntil(() -> findText(search, "Opening keynote") != null);
        // The result row opens the session detail, looked up among top-level fragments only.
        rowOf(findText(search, "Opening keynote")).performClick();

        waitUntil(() -> fragment(AgendaDetailToolbarFragment.class) != null
                && fragment(AgendaDetailToolbarFragment.class).getView() != null);
        assertEquals("Opening keynote", ((TextView) fragment(AgendaDetailToolbarFragment.class).requireView()
                .findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void aSearchedQueryIsKeptInHistoryWhereATapSearchesItAgain() throws Exception {
        View search = openSearch();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("keynote", true);
        waitUntil(() -> findText(search, "Opening keynote") != null);

        // Back closes the search fragment; waiting until it is gone keeps fragment() from
        // returning the old instance when the search is opened again.
        home.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> fragment(GlobalSearchToolbarFragment.class) == null);
        View again = openSearch();

        // Only the history frame is searched, so the match is the stored query and not a result
        // row.
        waitUntil(() -> findText(again.findViewById(R.id.frame_search_history), "keynote") != null);
        findText(again.findViewById(R.id.frame_search_history), "keynote").performClick();
        // Tapping the history entry runs the search again, bringing back the same session.
        waitUntil(() -> findText(again, "Opening keynote") != null);
    }

    @Test
    public void uncheckingTheAttendeesLaneKeepsTheOtherResultsAndLaterSearchesFindTheirs() throws Exception {
        View search = openSearch();
        SearchView searchView = search.findViewById(R.id.search_view);
        // The adapter is kept so items can be counted from its lists, not only from what is on
        // screen.
        GlobalSearchAdapter results = (GlobalSearchAdapter) ((RecyclerView) search.findViewById(R.id.recycler_global_search_list)).getAdapter();
        // a region is listed once, under its locations header
        searchView.setQuery("main hall", true);
        // Waiting for the Locations header means the results are bound before the Region entries
        // are counted.
        waitUntil(() -> findText(search, "Locations") != null);
        // Exactly one Region entry in the adapter's whole list.
        assertEquals(1, results.getWholeItemList().stream().filter(item -> item instanceof Region).count());

        searchView.setQuery("helix", true);
        // the exhibitor Helix Robotics and the attendee Dave Diaz (Helix)
        waitUntil(() -> results.getItemCountAsItemType() == 2 && findText(search, "Helix Robotics") != null);
        // The TestSession helper opens the filter popup from this icon; the Attendees lane is then
        // unchecked and Done applied.
        View lanes = openFilter(search.findViewById(R.id.image_filter), "Attendees");
        findText(lanes, "Attendees").performClick();
        lanes.findViewById(R.id.button_done).performClick();
        // The count falls from 2 to 1: the attendee goes and the exhibitor stays.
        waitUntil(() -> results.getItemCountAsItemType() == 1 && findText(search, "Helix Robotics") != null);

        // A later search still finds a session, so unchecking Attendees hides only that lane's
        // results.
        searchView.setQuery("realtime", true);
        waitUntil(() -> findText(search, "Scaling realtime") != null);
    }

    /**
     * Taps the landing's search icon and returns the search fragment's view once the fragment is
     * attached and has one.
     */
    private View openSearch() throws Exception {
        home.findViewById(R.id.image_event_landing_search).performClick();
        waitUntil(() -> fragment(GlobalSearchToolbarFragment.class) != null
                && fragment(GlobalSearchToolbarFragment.class).getView() != null);
        return fragment(GlobalSearchToolbarFragment.class).requireView();
    }

    /**
     * First top-level fragment of the given type, or null; child fragment managers are not
     * searched.
     */
    private <F extends Fragment> F fragment(Class<F> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
