package com.zalviren.carbon.view.home.pages.events.landing;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.search.GlobalSearchToolbarFragment;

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

    private BackendServer backend;
    private HomeActivity home;
    private ViewGroup eventsPage;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice");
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

        waitUntil(() -> findText(search, "Opening keynote") != null);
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

        home.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> fragment(GlobalSearchToolbarFragment.class) == null);
        View again = openSearch();

        waitUntil(() -> findText(again.findViewById(R.id.frame_search_history), "keynote") != null);
        findText(again.findViewById(R.id.frame_search_history), "keynote").performClick();
        waitUntil(() -> findText(again, "Opening keynote") != null);
    }

    private View openSearch() throws Exception {
        home.findViewById(R.id.image_event_landing_search).performClick();
        waitUntil(() -> fragment(GlobalSearchToolbarFragment.class) != null
                && fragment(GlobalSearchToolbarFragment.class).getView() != null);
        return fragment(GlobalSearchToolbarFragment.class).requireView();
    }

    private <F extends Fragment> F fragment(Class<F> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
