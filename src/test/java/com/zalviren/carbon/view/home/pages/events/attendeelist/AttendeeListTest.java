/*
 * Drives an event's attendee list under Robolectric, against a BackendServer started in each
 * setUp, with uid-alice signed in unless a test switches users. Each test first calls
 * openAttendees, which builds the activity, opens the event, taps the attendee component and
 * stores the list RecyclerView for the helpers. names reads the adapter's whole item list and
 * shownNames its filtered list, both keeping only items of list type 2; rowOf and showRow work on
 * laid-out row views instead. The tests cover paging on scroll, search, the profile dialog and its
 * Add action, contacting an attendee, the group filter, and sort orders that keep the user's own
 * row first.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.openFilter;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.tapComponent;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.attendeelist.adapter.AttendeeListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * An event's attendee list as its landing opens it: HomeActivity, events tab, "Carbon Summit 2027",
 * "Attendees", signed in as uid-alice against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeeListTest {

    private BackendServer backend;
    /**
     * Set by openAttendees; the helpers below need it set, and names returns empty until list is
     * set.
     */
    private HomeActivity home;
    private RecyclerView list;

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
    public void theListPagesThroughAllAttendeesAsItScrollsAndSearchNarrowsIt() throws Exception {
        openAttendees();
        // The first page holds five attendees.
        assertEquals(5, names().size());

        waitUntil(() -> {
            // Each poll scrolls further, so the next page is requested until all eight attendees
            // are held.
            list.scrollBy(0, 2000);
            return names().size() == 8;
        });
        // The set has eight entries, so no attendee came back twice across pages.
        assertEquals(8, new java.util.HashSet<>(names()).size());

        View searchView = home.findViewById(R.id.search_view);
        ((androidx.appcompat.widget.SearchView) searchView).setQuery("Chen", true);
        // The submitted search replaces the list with its matches.
        waitUntil(() -> names().size() == 1);
        assertEquals("Carol Chen", names().get(0));
    }

    @Test
    public void aTappedRowOpensTheProfileDialogWithItsActionAndAddSendsARequestThatTheRowShows() throws Exception {
        openAttendees();
        rowOf("Alice Archer").performClick();
        // The signed-in user's own row opens the profile with the "Edit my profile" action instead
        // of Add.
        View dialog = profileDialog("Alice Archer");
        assertEquals("Edit my profile", ((Button) dialog.findViewById(R.id.button_profile_action)).getText().toString());
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ProfileDialogFragment")).dismiss();

        // Frank is not laid out at first, so showRow scrolls to him before the tap.
        showRow("Frank Fischer").performClick();
        View frank = profileDialog("Frank Fischer");
        // The profile dialog shows his title, company and city.
        assertNotNull(findText(frank, "Sales Lead"));
        assertNotNull(findText(frank, "Orbit"));
        assertNotNull(findText(frank, "Vienna"));
        Button add = frank.findViewById(R.id.button_profile_action);
        assertEquals("Add", add.getText().toString());

        // Add sends the connection request; the wait below needs both the stored connection and
        // the dialog's closing.
        add.performClick();
        // the request reaches the stand-in and the connection it answers is kept
        waitUntil(() -> ConnectionHelper.getConnectionByUserId(6L) != null
                && home.getSupportFragmentManager().findFragmentByTag("ProfileDialogFragment") == null);
        // pulled to refresh, the list comes again with each row's connection: Frank's request is sent
        attendeeList(home.getSupportFragmentManager()).onRefresh();
        // The refreshed list rebinds rows, so the row is scrolled to and then read again until its
        // label shows "Sent".
        showRow("Frank Fischer");
        waitUntil(() -> rowOf("Frank Fischer") != null
                && "Sent".contentEquals(((TextView) rowOf("Frank Fischer").findViewById(R.id.text_add_check)).getText()));
        showRow("Frank Fischer").performClick();
        // Reopening the profile shows "Sent" on its action button as well.
        waitUntil(() -> {
            Fragment again = home.getSupportFragmentManager().findFragmentByTag("ProfileDialogFragment");
            return again != null && again.getView() != null
                    && "Sent".contentEquals(((Button) again.getView().findViewById(R.id.button_profile_action)).getText());
        });
    }

    @Test
    public void contactingAnAttendeeWhoIsNotActiveSendsTheMessage() throws Exception {
        openAttendees();
        waitUntil(() -> {
            // Henry is past the first page, so scrolling goes on until his row is laid out.
            list.scrollBy(0, 2000);
            return rowOf("Henry Hughes") != null;
        });
        TextView contact = rowOf("Henry Hughes").findViewById(R.id.text_add_check);
        // For this attendee the row's action reads "Contact" rather than "Add".
        assertEquals("Contact", contact.getText().toString());
        contact.performClick();

        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message field is found by walking the dialog's view tree.
        EditText message = findEditText(dialog.getWindow().getDecorView());
        message.setText("See you at the keynote");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation text is searched in the whole activity window.
        waitUntil(() -> findText(home.getWindow().getDecorView(), "Your message was sent.") != null);
    }

    @Test
    public void uncheckingAGroupInTheFilterLeavesTheOtherGroupsAttendees() throws Exception {
        // opened once the whole event is stored, as a user does who looks at the landing first
        openAttendees(true);
        // attendeeList also searches child fragment managers, since the list fragment can be
        // nested.
        View filter = attendeeList(home.getSupportFragmentManager()).requireView().findViewById(R.id.image_filter);
        // The filter icon is acted on only once it is visible.
        waitUntil(filter::isShown);

        View lanes = openFilter(filter, "Guests");
        // The filter offers other groups besides "Guests".
        assertNotNull(findText(lanes, "Speakers"));
        // Tapping the label unchecks that group.
        findText(lanes, "Guests").performClick();
        lanes.findViewById(R.id.button_done).performClick();

        // shownNames reads the filtered list; names reads the whole list, which would still
        // contain Dave.
        waitUntil(() -> !shownNames().contains("Dave Diaz") && shownNames().contains("Carol Chen"));
    }

    @Test
    public void choosingASortOrderReordersTheList() throws Exception {
        openAttendees();
        // In the default order, Carol is second after the signed-in user.
        assertEquals("Carol Chen", names().get(1));

        // The sort icon opens a dialog that lists the orders by their labels.
        home.findViewById(R.id.image_sort).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Company") != null);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Company").performClick();

        // by company: me on top, then Helix, Lumen, Nimbus, Orbit, Quanta on the first page
        waitUntil(() -> names().size() == 6 && "Dave Diaz".equals(names().get(1)));
        // The signed-in user stays first after sorting.
        assertEquals("Alice Archer", names().get(0));
        assertEquals("Henry Hughes", names().get(5));
    }

    @Test
    public void titleAndCompanySortKeepTheAttendeesAfterAClearedSearchAndARefresh() throws Exception {
        openAttendees();
        androidx.appcompat.widget.SearchView searchView = home.findViewById(R.id.search_view);
        // The search is submitted, so it narrows the list to two matches.
        searchView.setQuery("zalviren", true);
        waitUntil(() -> names().size() == 2);
        // Clearing the query without submitting does not reload the list; the refresh below does.
        searchView.setQuery("", false);
        attendeeList(home.getSupportFragmentManager()).onRefresh();
        // After the refresh the first page of five is back.
        waitUntil(() -> names().size() == 5);

        sortBy("Title");
        // by title: me (Engineer) on top, then Analyst, CTO, Designer, Developer
        waitUntil(() -> names().size() == 5 && "Henry Hughes".equals(names().get(1)));
        assertEquals("Alice Archer", names().get(0));
        sortBy("Company");
        // Company sort gives the same order here as it does without the earlier search.
        waitUntil(() -> names().size() == 6 && "Dave Diaz".equals(names().get(1)));
    }

    @Test
    public void myOwnRowStaysOnTopAfterEachSort() throws Exception {
        // frank's row is on the first page only in the list's first order
        signIn("uid-frank");
        openAttendees();
        // Frank's own row is first in the default order.
        assertEquals("Frank Fischer", names().get(0));

        sortBy("Title");
        waitUntil(() -> names().contains("Henry Hughes"));
        assertEquals("Frank Fischer", names().get(0));
        sortBy("First name");
        // Sorting by first name brings in Erin and drops Henry from the page, while Frank stays
        // first.
        waitUntil(() -> names().contains("Erin Evans") && !names().contains("Henry Hughes"));
        assertEquals("Frank Fischer", names().get(0));
    }

    private void sortBy(String order) throws Exception {
        home.findViewById(R.id.image_sort).performClick();
        // isShowing keeps an already dismissed sort dialog from matching.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), order) != null);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), order).performClick();
    }

    private void openAttendees() throws Exception {
        openAttendees(false);
    }

    private void openAttendees(boolean whenEventStored) throws Exception {
        // Each call builds a new activity and replaces home and list.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        // the banner carousel appears once the whole event is stored
        if (whenEventStored) waitUntil(() -> findText(eventsPage, "Visit Helix") != null);
        // "Attendees" is the third of the event's components
        tapComponent(home, "Attendees", 2);
        // The list fragment's view is created asynchronously, so its swipe-refresh layout is
        // awaited first.
        waitUntil(() -> home.findViewById(R.id.swipe_refresh_attendee_list) != null);
        // The RecyclerView is looked up inside the swipe-refresh layout.
        list = home.findViewById(R.id.swipe_refresh_attendee_list).findViewById(R.id.recycler_view);
        // Returns only after the first page has loaded some attendees.
        waitUntil(() -> names().size() > 0);
    }

    /**
     * Depth-first search over each fragment and its children; it returns the first match found, or
     * null.
     */
    private static AttendeeListFragment attendeeList(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof AttendeeListFragment) return (AttendeeListFragment) fragment;
            // Only added fragments are searched further, because getChildFragmentManager throws on
            // a fragment that is not attached.
            AttendeeListFragment child = fragment.isAdded() ? attendeeList(fragment.getChildFragmentManager()) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The names of the attendee rows the list shows after its filter (header rows left out). */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        // getItemList holds the items that pass the current filter.
        for (Attendee attendee : ((AttendeeListAdapter) list.getAdapter()).getItemList()) {
            if (attendee.getListItemType() == 2) names.add(attendee.getProfile().getFullName());
        }
        return names;
    }

    /** The names of the attendee rows the list holds (header rows left out). */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Returns an empty list while the RecyclerView or its adapter is not ready, so early polls
        // get no names instead of throwing.
        if (list == null || !(list.getAdapter() instanceof AttendeeListAdapter)) return names;
        // getWholeItemList holds every loaded item, whatever the current filter is.
        for (Attendee attendee : ((AttendeeListAdapter) list.getAdapter()).getWholeItemList()) {
            if (attendee.getListItemType() == 2) names.add(attendee.getProfile().getFullName());
        }
        return names;
    }

    /** The list's row of the attendee with that name, while it is laid out. */
    private View rowOf(String name) {
        View text = findText(list, name);
        while (text != null && text.getParent() != list) text = (View) text.getParent();
        return text;
    }

    /** Scrolls the list to the attendee's row and returns it once laid out. */
    private View showRow(String name) throws Exception {
        List<Attendee> rows = ((AttendeeListAdapter) list.getAdapter()).getItemList();
        // Indices come from getItemList and are used as scroll positions; the loop does not stop,
        // so if a name matches twice, the last match decides the position.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getListItemType() == 2 && name.equals(rows.get(i).getProfile().getFullName())) {
                list.scrollToPosition(i);
            }
        }
        // Scrolling only requests a layout, so the row is awaited before it is returned.
        waitUntil(() -> rowOf(name) != null);
        return rowOf(name);
    }

    private View profileDialog(String name) throws Exception {
        waitUntil(() -> {
            Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("ProfileDialogFragment");
            // The action button is awaited until visible, so callers read its label only once it
            // is shown.
            return dialog != null && dialog.getView() != null && findText(dialog.getView(), name) != null
                    && dialog.getView().findViewById(R.id.button_profile_action).getVisibility() == View.VISIBLE;
        });
        return home.getSupportFragmentManager().findFragmentByTag("ProfileDialogFragment").getView();
    }

    private static EditText findEditText(View view) {
        // Depth-first search that returns the first EditText under view, or null if there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
