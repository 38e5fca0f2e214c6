/*
 * Drives HomeActivity's events tab end to end under Robolectric, against a BackendServer that each
 * test starts in setUp and stops in tearDown, with uid-alice signed in before any activity is
 * built. Every test builds a fresh HomeActivity, then polls the view tree with TestSession's
 * waitUntil and findText until the asynchronously loaded lists or dialogs show the expected text,
 * because nothing is on screen right after setup. The two join tests share enterCode, which goes
 * through the featured event's code dialog; codeDialog finds that dialog by its fragment tag.
 */
package com.zalviren.carbon.view.home.pages.events;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        // A new server per test, paired with shutdown in tearDown, so no test reuses another
        // test's server.
        backend = BackendServer.startForApp();
        signIn("uid-alice");
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After even when the test fails, so the server is stopped on every path.
        backend.shutdown();
    }

    @Test
    public void theEventsTabListsMyEventsAndATapOpensTheLandingWithItsComponents() throws Exception {
        // setup() runs create, start and resume, so the tab's fragments are attached before any
        // view lookup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        // The landing loads its components asynchronously; seeing both the "Agenda" and "Wall"
        // labels shows it has filled before the component count is read.
        waitUntil(() -> findText(eventsPage, "Agenda") != null && findText(eventsPage, "Wall") != null);
        RecyclerView components = home.findViewById(R.id.recycler_event_landing_components);
        // The landing's component list for this event is expected to hold exactly 10 entries.
        assertEquals(10, components.getAdapter().getItemCount());
    }

    @Test
    public void theEventsTabListsMyUpcomingFeaturedAndPastEvents() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for both the featured and the past section means all three sections have loaded
        // before "my events" is counted.
        waitUntil(() -> findText(home.findViewById(R.id.recycler_featured_event_list), "Featured Expo") != null
                && findText(home.findViewById(R.id.recycler_past_event_list), "Past Meetup 2025") != null);
        View mine = home.findViewById(R.id.recycler_event_list);
        // Only the one joined event is in my list; the featured and past events stay in their own
        // lists.
        assertEquals(1, ((RecyclerView) mine).getAdapter().getItemCount());
        // rowOf climbs from the matched text to its row, and the name is then read from that row's
        // text_event_name, so the check also proves the name is bound into that view.
        assertEquals("Carbon Summit 2027", ((TextView) rowOf(findText(mine, "Carbon Summit 2027")).findViewById(R.id.text_event_name)).getText().toString());
    }

    @Test
    public void searchingByNameNarrowsTheListToTheEventsFound() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_event_list);
        waitUntil(() -> findText(home.findViewById(R.id.recycler_featured_event_list), "Featured Expo") != null
                && findText(list, "Carbon Summit 2027") != null);
        ((SearchView) home.findViewById(R.id.search_view_event_list)).setQuery("Expo", true);
        waitUntil(() -> findText(list, "Featured Expo") != null);
        // After the search, "my events" holds only the match, even though "Featured Expo" is not
        // one of the user's events.
        assertEquals(1, list.getAdapter().getItemCount());
        // The past section is emptied by the search.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_past_event_list)).getAdapter().getItemCount());
    }

    @Test
    public void joiningAFeaturedEventWithItsAccessCodeAddsItToMyEvents() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // enterCode returns as soon as join is tapped; the wait below observes the result.
        enterCode(home, "EXPO");
        waitUntil(() -> findText(home.findViewById(R.id.recycler_event_list), "Featured Expo") != null);
    }

    @Test
    public void aWrongAccessCodeShowsTheCodesError() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        enterCode(home, "WRONG");
        // getLatestDialog is null until some dialog has been shown, so it is checked before its
        // decor view is searched for the error text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This code does not open the event.") != null);
        // The wrong code must leave the featured event out of my list.
        assertNull(findText(home.findViewById(R.id.recycler_event_list), "Featured Expo"));
    }

    @Test
    public void leavingAnEventRemovesItFromMyEvents() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View mine = home.findViewById(R.id.recycler_event_list);
        waitUntil(() -> findText(mine, "Carbon Summit 2027") != null);
        // A long press on the row asks for confirmation before leaving.
        rowOf(findText(mine, "Carbon Summit 2027")).performLongClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> findText(mine, "Carbon Summit 2027") == null);
    }

    /**
     * Taps the featured event and joins it with the code in its code dialog.
     */
    private static void enterCode(HomeActivity home, String code) throws InterruptedException {
        // The featured section fills asynchronously, so the row is awaited before it is tapped.
        View featured = home.findViewById(R.id.recycler_featured_event_list);
        waitUntil(() -> findText(featured, "Featured Expo") != null);
        rowOf(findText(featured, "Featured Expo")).performClick();
        // The dialog fragment is added by a transaction, and its view is null until it has been
        // created, so both are awaited before the field is filled.
        waitUntil(() -> codeDialog(home) != null && codeDialog(home).getView() != null);
        View dialog = codeDialog(home).getView();
        ((EditText) dialog.findViewById(R.id.eventCodeEditText)).setText(code);
        // Join is tapped without waiting for the outcome; each caller waits for the result it
        // expects.
        dialog.findViewById(R.id.joinButton).performClick();
    }

    private static Fragment codeDialog(HomeActivity home) {
        // Returns null until the code dialog has been shown under this tag.
        return home.getSupportFragmentManager().findFragmentByTag("EventCodeDialogFragment");
    }
}
