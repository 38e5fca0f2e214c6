/*
 * Opens the lobby component of an event landing and checks three things: the order of its blocks,
 * the order of the rows inside each block, and what each kind of row does when tapped. The taps
 * open a custom detail, open an agenda detail, join a session through the reminder dialog, and
 * start the player activity. Each check polls with waitUntil because the content loads
 * asynchronously. Fragments are looked up in the activity's fragment manager by type or by tag.
 * The taps run in a fixed order on the same lobby view, so later steps find their rows in the view
 * captured earlier.
 */
package com.zalviren.carbon.view.home.pages.events.lobby;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.tapComponent;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.amazon.AmazonPlayerActivity;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.reminder.dialog.SessionReminderDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The lobby component of "Carbon Summit 2027", opened from its landing in HomeActivity with
 * uid-alice signed in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {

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
    public void theLobbyShowsItsBlocksInOrderAndTheirRowsOpenJoinAndPlay() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        // the banner carousel appears once the whole event (the lobby's blocks too) is stored
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null);
        tapComponent(home, "Lobby", 8);

        // Waits for both the fragment and its view, since requireView throws while the view has
        // not been created yet.
        waitUntil(() -> fragment(home, LobbyFragment.class) != null && fragment(home, LobbyFragment.class).getView() != null);
        View lobby = fragment(home, LobbyFragment.class).requireView();
        // The sponsors title must be present but not shown, so a block that is in the layout but
        // hidden passes this check.
        waitUntil(() -> findText(lobby, "Orbit Cloud") != null && findText(lobby, "Main stage") != null
                && findText(lobby, "Opening keynote") != null && findText(lobby, "Our sponsors") != null
                && !findText(lobby, "Our sponsors").isShown());
        ViewGroup blocks = lobby.findViewById(R.id.linear_lobby_blocks);
        // indexIn climbs from each title up to its direct child of the blocks layout, so comparing
        // the indexes compares the positions of the whole blocks.
        assertTrue(indexIn(blocks, findText(lobby, "Meet the exhibitors")) < indexIn(blocks, findText(lobby, "Watch live")));
        assertTrue(indexIn(blocks, findText(lobby, "Watch live")) < indexIn(blocks, findText(lobby, "Coming up")));
        // The parent of a row holds all the rows of one block, so indexes within it give the order
        // of items inside that block.
        ViewGroup items = (ViewGroup) rowOf(findText(lobby, "Helix Robotics")).getParent();
        assertTrue(indexIn(items, findText(lobby, "Helix Robotics")) < indexIn(items, findText(lobby, "Lumen Labs")));
        assertTrue(indexIn(items, findText(lobby, "Lumen Labs")) < indexIn(items, findText(lobby, "Orbit Cloud")));
        ViewGroup sessions = (ViewGroup) rowOf(findText(lobby, "Opening keynote")).getParent();
        assertTrue(indexIn(sessions, findText(lobby, "Opening keynote")) < indexIn(sessions, findText(lobby, "Building with JSON:API")));

        rowOf(findText(lobby, "Lumen Labs")).performClick();
        waitUntil(() -> fragment(home, CustomDetailToolbarFragment.class) != null);

        rowOf(findText(lobby, "Building with JSON:API")).performClick();
        waitUntil(() -> fragment(home, AgendaDetailToolbarFragment.class) != null);

        // The add icon opens the reminder dialog. Choosing no reminder still joins the session,
        // which the icon then reports through its "Leave session" content description.
        rowOf(findText(lobby, "Building with JSON:API")).findViewById(R.id.imageSessionAdd).performClick();
        waitUntil(() -> reminderDialog(home) != null && reminderDialog(home).getView() != null);
        reminderDialog(home).requireView().findViewById(R.id.btnNoReminder).performClick();
        waitUntil(() -> "Leave session".contentEquals(rowOf(findText(lobby, "Building with JSON:API"))
                .findViewById(R.id.imageSessionAdd).getContentDescription()));

        // The "Main stage" row is looked up only inside the live block, found by its title, rather
        // than anywhere in the lobby.
        View liveBlock = blocks.getChildAt(indexIn(blocks, findText(lobby, "Watch live")));
        rowOf(findText(liveBlock, "Main stage")).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(AmazonPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The index in the parent of its child that holds the view. */
    private static int indexIn(ViewGroup parent, View view) {
        // The view must lie inside parent; the loop climbs one parent at a time until it reaches a
        // direct child of parent.
        while (view.getParent() != parent) {
            view = (View) view.getParent();
        }
        return parent.indexOfChild(view);
    }

    private static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        // Returns the first top-level fragment of the given type, or null; child fragments are not
        // searched.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static SessionReminderDialogFragment reminderDialog(HomeActivity home) {
        // Null until a dialog has been added under its simple class name as the tag.
        return (SessionReminderDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(SessionReminderDialogFragment.class.getSimpleName());
    }
}
