package com.zalviren.carbon.view.home.pages.events.agenda;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.reminder.dialog.SessionReminderDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The agenda component of "Carbon Summit 2027", opened from its landing in HomeActivity with
 * uid-alice signed in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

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
        waitUntil(() -> findText(eventsPage, "Agenda") != null);
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null);
        findText(eventsPage, "Agenda").performClick();
        waitUntil(() -> findText(eventsPage, "Opening keynote") != null && findText(eventsPage, "Building with JSON:API") != null);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theAgendaListsTheSessionsAndATapOpensTheSessionDetail() throws Exception {
        rowOf(findText(eventsPage, "Building with JSON:API")).performClick();

        waitUntil(() -> sessionDetail() != null && sessionDetail().getView() != null);
        assertEquals("Building with JSON:API",
                ((TextView) sessionDetail().getView().findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void joiningASessionAsksForAReminderThenMarksTheRowJoined() throws Exception {
        View row = rowOf(findText(eventsPage, "Building with JSON:API"));
        row.findViewById(R.id.imageSessionAdd).performClick();

        waitUntil(() -> reminderDialog() != null && reminderDialog().getView() != null);
        reminderDialog().requireView().findViewById(R.id.btnNoReminder).performClick();

        waitUntil(() -> {
            View name = findText(eventsPage, "Building with JSON:API");
            return name != null && "Leave session".contentEquals(
                    rowOf(name).findViewById(R.id.imageSessionAdd).getContentDescription());
        });
        assertNotNull(findText(eventsPage, "Opening keynote"));
    }

    private Fragment sessionDetail() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AgendaDetailToolbarFragment) {
                return fragment;
            }
        }
        return null;
    }

    private SessionReminderDialogFragment reminderDialog() {
        return (SessionReminderDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(SessionReminderDialogFragment.class.getSimpleName());
    }
}
