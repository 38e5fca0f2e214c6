package com.zalviren.carbon.view.home.pages.events.customcomponentlist;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The event's custom list component ("Exhibitors"), from HomeActivity with uid-alice signed in,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomComponentListTest {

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
    public void theListShowsTheItemsAndATapOpensTheItemDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        openExhibitors(home);
        waitUntil(() -> findText(eventsPage, "Helix Robotics") != null && findText(eventsPage, "Lumen Labs") != null);

        rowOf(findText(eventsPage, "Lumen Labs")).performClick();
        waitUntil(() -> home.findViewById(R.id.frame_custom_detail_outer) != null);
        ViewGroup detail = home.findViewById(R.id.frame_custom_detail_outer);
        waitUntil(() -> findText(detail, "Lumen Labs") != null);
        assertNotNull(findText(detail, "Booth B2"));
    }

    @Test
    public void aLinkItemOpensItsWebsite() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        openExhibitors(home);
        waitUntil(() -> findText(eventsPage, "Helix Robotics") != null);

        rowOf(findText(eventsPage, "Helix Robotics")).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertEquals("https://example.com/helix", started[0].getDataString());
        assertNull(home.findViewById(R.id.frame_custom_detail_outer));
    }

    @Test
    public void searchingKeepsOnlyTheItemsWhoseNameOrInfoHasTheText() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        openExhibitors(home);
        waitUntil(() -> findText(eventsPage, "Helix Robotics") != null);

        SearchView searchView = home.findViewById(R.id.searchView);
        searchView.setQuery("booth c", false);
        waitUntil(() -> findText(eventsPage, "Orbit Cloud") != null && findText(eventsPage, "Helix Robotics") == null);
        assertNull(findText(eventsPage, "Lumen Labs"));
    }

    private static void openExhibitors(HomeActivity home) throws Exception {
        waitUntil(() -> home.findViewById(R.id.recycler_event_landing_components) != null);
        RecyclerView components = home.findViewById(R.id.recycler_event_landing_components);
        waitUntil(() -> findText(components, "Agenda") != null);
        components.scrollToPosition(1);
        waitUntil(() -> findText(components, "Exhibitors") != null);
        findText(components, "Exhibitors").performClick();
    }
}
