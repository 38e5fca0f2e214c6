/*
 * Drives the Exhibitors list of Carbon Summit 2027 end to end through HomeActivity under
 * Robolectric. Each test signs in, opens the event, taps the component and then waits on the view
 * tree for data served by the backend started in setUp. Taps on rows, the search view, the filter
 * popups, the toolbar menu items and the note dialog are checked through visible texts, content
 * descriptions, started ACTION_VIEW intents and the fragments that appear. The private helpers
 * open a new filter popup, reach Lumen Labs' detail and find a session detail fragment nested at
 * any depth.
 */
package com.zalviren.carbon.view.home.pages.events.customcomponentlist;

import static com.zalviren.carbon.TestSession.findOf;
import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.tapComponent;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The event's custom list component ("Exhibitors"), from HomeActivity with uid-alice signed in,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomComponentListTest {

    /**
     * Started fresh for every test and shut down after it, so no server state carries from one
     * test into the next.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The server is started before signIn, so the sign-in and the activity built in each test
        // talk to a running backend.
        backend = BackendServer.startForApp();
        signIn("uid-alice");
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server in an After method also runs when a test fails, so a failed
        // assertion does not leave the server running.
        backend.shutdown();
    }

    @Test
    public void theListShowsTheItemsAndATapOpensTheItemDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        // Index 1 is the component's zero-based position on the landing, that is the second
        // component.
        tapComponent(home, "Exhibitors", 1);
        // Both names are awaited because the list fills asynchronously; clicking earlier could
        // find no row to tap.
        waitUntil(() -> findText(eventsPage, "Helix Robotics") != null && findText(eventsPage, "Lumen Labs") != null);

        // Lumen Labs is a plain item, so its row opens the in-app detail frame rather than a
        // website, unlike Helix Robotics in aLinkItemOpensItsWebsite.
        rowOf(findText(eventsPage, "Lumen Labs")).performClick();
        waitUntil(() -> home.findViewById(R.id.frame_custom_detail_outer) != null);
        ViewGroup detail = home.findViewById(R.id.frame_custom_detail_outer);
        // The frame can exist before its content is bound, so the name is awaited before the info
        // text is asserted.
        waitUntil(() -> findText(detail, "Lumen Labs") != null);
        assertNotNull(findText(detail, "Booth B2"));
    }

    @Test
    public void backFromTheListReturnsToTheLanding() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        tapComponent(home, "Exhibitors", 1);
        waitUntil(() -> findText(eventsPage, "Helix Robotics") != null);
        // The back stack depth with the list open, minus one, is the depth the landing had before
        // the list was pushed.
        int landing = home.getSupportFragmentManager().getBackStackEntryCount() - 1;

        home.onBackPressed();
        // Idling the main looper lets the fragment pop run before the back stack count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry is popped, and the landing's component recycler is back in the view
        // tree.
        assertEquals(landing, home.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull(home.findViewById(R.id.recycler_event_landing_components));
    }

    @Test
    public void aLinkItemOpensItsWebsite() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        tapComponent(home, "Exhibitors", 1);
        waitUntil(() -> findText(eventsPage, "Helix Robotics") != null);

        // Helix Robotics is a link item: its row starts a view intent instead of opening the
        // detail frame.
        rowOf(findText(eventsPage, "Helix Robotics")).performClick();
        // A one-element array lets the lambda store the intent, since captured locals must be
        // effectively final.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Each poll takes the next started activity off the queue; an intent that is not
            // ACTION_VIEW is dropped and polling goes on.
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertEquals("https://example.com/helix", started[0].getDataString());
        // The detail frame stays absent, showing that the tap did not also open the in-app detail.
        assertNull(home.findViewById(R.id.frame_custom_detail_outer));
    }

    @Test
    public void searchingKeepsOnlyTheItemsWhoseNameOrInfoHasTheText() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        tapComponent(home, "Exhibitors", 1);
        waitUntil(() -> findText(eventsPage, "Helix Robotics") != null);

        SearchView searchView = home.findViewById(R.id.searchView);
        // The second argument false leaves the query unsubmitted, so any narrowing here comes from
        // the text change alone.
        searchView.setQuery("booth c", false);
        // Orbit Cloud is the only one of the three whose name or info holds the query; waiting for
        // Helix Robotics to vanish too makes sure the filter has been applied and not just the
        // first render.
        waitUntil(() -> findText(eventsPage, "Orbit Cloud") != null && findText(eventsPage, "Helix Robotics") == null);
        assertNull(findText(eventsPage, "Lumen Labs"));
    }

    @Test
    public void aCategoryLaneAndTheFavoritesFilterNarrowTheList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        // alice's bookmark on Orbit Cloud comes with the whole event
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null);
        tapComponent(home, "Exhibitors", 1);
        // The filter icon must be shown as well, because openFilter clicks it.
        waitUntil(() -> findText(eventsPage, "Lumen Labs") != null && home.findViewById(R.id.imageFilter).isShown());

        // null because there is no earlier popup to skip yet.
        PopupWindow lanes = openFilter(home, null);
        // Selecting the Research lane and pressing Done applies it; Lumen Labs falls outside that
        // lane while Helix Robotics and Orbit Cloud stay in it.
        findText(lanes.getContentView(), "Research").performClick();
        lanes.getContentView().findViewById(R.id.button_done).performClick();
        waitUntil(() -> findText(eventsPage, "Lumen Labs") == null);
        assertNotNull(findText(eventsPage, "Helix Robotics"));
        assertNotNull(findText(eventsPage, "Orbit Cloud"));

        // The lanes popup is passed in so the wait skips it; otherwise it would still be the
        // latest popup and be returned again.
        PopupWindow favorites = openFilter(home, lanes);
        // The favorites checkbox adds to the Research lane: of the remaining items only Orbit
        // Cloud, alice's bookmark, is left.
        favorites.getContentView().findViewById(R.id.checkbox_favorite).performClick();
        favorites.getContentView().findViewById(R.id.button_done).performClick();
        waitUntil(() -> findText(eventsPage, "Helix Robotics") == null);
        assertNotNull(findText(eventsPage, "Orbit Cloud"));
    }

    @Test
    public void theItemDetailStarsAndUnstarsTheItemAndSavesANote() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Toolbar toolbar = openLumenLabs(home);
        MenuItem star = toolbar.getMenu().findItem(R.id.action_star);
        // Before any tap the star reads as not favorited, so the first tap is known to star and
        // the second to unstar.
        assertEquals(home.getString(R.string.accessibility_favorite), star.getContentDescription());

        // Each performIdentifierAction toggles the favorite; the content description is awaited
        // rather than asserted at once, so an update made after the tap is still seen.
        toolbar.getMenu().performIdentifierAction(R.id.action_star, 0);
        waitUntil(() -> home.getString(R.string.accessibility_favorited).contentEquals(star.getContentDescription()));
        toolbar.getMenu().performIdentifierAction(R.id.action_star, 0);
        waitUntil(() -> home.getString(R.string.accessibility_favorite).contentEquals(star.getContentDescription()));

        toolbar.getMenu().performIdentifierAction(R.id.action_note, 0);
        // The note action opens an AlertDialog; the latest dialog is polled until it is one.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findOf(dialog.getWindow().getDecorView(), EditText.class)).setText("Ask about lenses");
        // The positive button saves the text typed into the EditText found in the dialog's decor
        // view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MenuItem note = toolbar.getMenu().findItem(R.id.action_note);
        // Once the note is saved, the note item's content description switches to the with-note
        // string.
        waitUntil(() -> home.getString(R.string.accessibility_with_note).contentEquals(note.getContentDescription()));
    }

    @Test
    public void starringAnItemInItsDetailCountsItInTheOpenListsFavorites() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Toolbar toolbar = openLumenLabs(home);
        toolbar.getMenu().performIdentifierAction(R.id.action_star, 0);
        // The same MenuItem instance is polled, since its content description changes in place
        // when the favorite state does.
        MenuItem star = toolbar.getMenu().findItem(R.id.action_star);
        waitUntil(() -> home.getString(R.string.accessibility_favorited).contentEquals(star.getContentDescription()));

        // The first ImageButton in the toolbar is taken as its navigation button; tapping it
        // leaves the detail.
        findOf(toolbar, ImageButton.class).performClick();
        // Waiting for the frame to go away puts the list and its filter icon back in front before
        // openFilter taps that icon.
        waitUntil(() -> home.findViewById(R.id.frame_custom_detail_outer) == null);
        // alice's bookmark on Orbit Cloud and the new one
        assertNotNull(findText(openFilter(home, null).getContentView(), "Favorites (2)"));
    }

    @Test
    public void theItemDetailOpensItsWebsiteAndItsLinkedSession() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openLumenLabs(home);
        // Both the website button and the linked session live in this detail frame.
        ViewGroup detail = home.findViewById(R.id.frame_custom_detail_outer);

        findText(detail, "Visit website").performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // This is Lumen Labs' own link, distinct from the Helix Robotics URL opened from the list.
        assertEquals("https://example.com/lumen", started[0].getDataString());

        // The linked session row is awaited on its own before the click, as it may be bound after
        // the website button.
        waitUntil(() -> findText(detail, "Scaling realtime") != null);
        rowOf(findText(detail, "Scaling realtime")).performClick();
        // sessionDetail searches nested fragment managers, because the agenda detail need not sit
        // at the top level.
        waitUntil(() -> sessionDetail(home.getSupportFragmentManager()) != null
                && sessionDetail(home.getSupportFragmentManager()).getView() != null);
        assertEquals("Scaling realtime", ((TextView) sessionDetail(home.getSupportFragmentManager()).getView()
                .findViewById(R.id.text_name)).getText().toString());
    }

    /**
     * Taps the filter icon and returns the filter popup it shows (another one than before).
     */
    private static PopupWindow openFilter(HomeActivity home, PopupWindow before) throws Exception {
        // Every click shows a popup, so a caller opening a second one must pass the first as
        // before.
        home.findViewById(R.id.imageFilter).performClick();
        // getLatestPopupWindow keeps returning the last popup until a new one appears, so the
        // popup passed as before is rejected; the Done button check accepts only a filter popup.
        waitUntil(() -> {
            PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
            return popup != null && popup != before && popup.isShowing()
                    && popup.getContentView().findViewById(R.id.button_done) != null;
        });
        // Read again once the condition holds; it is the same popup the wait accepted.
        return shadowOf(home.getApplication()).getLatestPopupWindow();
    }

    /**
     * Opens Lumen Labs' detail from the list once the whole event is stored; returns its toolbar.
     */
    private static Toolbar openLumenLabs(HomeActivity home) throws Exception {
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        // Visit Helix appears once the whole event is stored, including alice's bookmarks and the
        // item's linked session, which the callers rely on.
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null);
        tapComponent(home, "Exhibitors", 1);
        waitUntil(() -> findText(eventsPage, "Lumen Labs") != null);
        rowOf(findText(eventsPage, "Lumen Labs")).performClick();
        waitUntil(() -> home.findViewById(R.id.frame_custom_detail_outer) != null);
        ViewGroup detail = home.findViewById(R.id.frame_custom_detail_outer);
        // Booth B2 marks the detail as bound before its toolbar is returned.
        waitUntil(() -> findText(detail, "Booth B2") != null);
        // The first Toolbar in the frame is the one carrying the star and note menu items the
        // callers use.
        return (Toolbar) findOf(detail, Toolbar.class);
    }

    /**
     * Depth-first over each manager's fragments, checking a fragment itself before its children;
     * returns the first AgendaDetailToolbarFragment found, or null when none is attached at any
     * level.
     */
    private static Fragment sessionDetail(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = fragment instanceof AgendaDetailToolbarFragment ? fragment
                    : sessionDetail(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
