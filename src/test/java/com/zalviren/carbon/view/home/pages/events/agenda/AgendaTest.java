/*
 * Drives the agenda component of "Carbon Summit 2027" through HomeActivity. setUp starts a
 * BackendServer, signs in uid-alice, builds the activity and keeps its controller, then opens the
 * event's landing and its agenda before any test runs. Tests reach the agenda, the session detail
 * and the reminder dialog through fragment-manager lookups that return null until the fragment is
 * attached, so every use is behind a waitUntil. Some checks go below the UI: they read stored
 * sessions and connections through the helper classes, or call EventInteractor directly through
 * await. Reminder tests allow exact alarms on the shadow AlarmManager and read the alarms it
 * records.
 */
package com.zalviren.carbon.view.home.pages.events.agenda;

import static com.zalviren.carbon.TestSession.findOf;
import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Meeting;
import com.zalviren.carbon.model.entity.Poll;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SessionExchange;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.connections.detail.meeting.list.adapter.MeetingViewHolder;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.reminder.dialog.SessionReminderDialogFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The agenda component of "Carbon Summit 2027", opened from its landing in HomeActivity with
 * uid-alice signed in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    private BackendServer backend;
    /**
     * Kept so the notification test can deliver a new intent to this same activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private ViewGroup eventsPage;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice");
        // setup() runs the lifecycle to resume, so the tab's fragments exist before openEvent
        // looks for the event.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        eventsPage = openEvent(home, "Carbon Summit 2027");
        // the banner carousel appears once the whole event (its sessions too) is stored
        waitUntil(() -> findText(eventsPage, "Agenda") != null);
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null);
        // The tap goes to the label's own view, which is expected to handle the click.
        findText(eventsPage, "Agenda").performClick();
        // Both first-day sessions must be laid out before any test looks for their rows.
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
        // The detail shows the name of the session whose row was tapped.
        assertEquals("Building with JSON:API",
                ((TextView) sessionDetail().getView().findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void joiningASessionAsksForAReminderThenMarksTheRowJoined() throws Exception {
        View row = rowOf(findText(eventsPage, "Building with JSON:API"));
        // The join button does not join at once; it first shows the reminder dialog.
        row.findViewById(R.id.imageSessionAdd).performClick();

        waitUntil(() -> reminderDialog() != null && reminderDialog().getView() != null);
        // Choosing "no reminder" completes the join without scheduling an alarm.
        reminderDialog().requireView().findViewById(R.id.btnNoReminder).performClick();

        // The row is looked up again on every poll instead of reusing row, so a row that was
        // rebound or recreated after the join is still the one read.
        waitUntil(() -> {
            View name = findText(eventsPage, "Building with JSON:API");
            // The join button's content description flips to "Leave session" and serves as the
            // joined marker.
            return name != null && "Leave session".contentEquals(
                    rowOf(name).findViewById(R.id.imageSessionAdd).getContentDescription());
        });
        // Joining one session leaves the other sessions listed.
        assertNotNull(findText(eventsPage, "Opening keynote"));
    }

    @Test
    public void aFifteenMinuteReminderSetsAnAlarmWhoseNotificationOpensTheSession() throws Exception {
        // Without this, the shadow AlarmManager does not allow exact alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The row is searched inside the agenda fragment's own view rather than the whole events
        // page.
        rowOf(findText(agenda().requireView(), "Building with JSON:API")).findViewById(R.id.imageSessionAdd).performClick();
        waitUntil(() -> reminderDialog() != null && reminderDialog().getView() != null);
        reminderDialog().requireView().findViewById(R.id.btnFifteenMinutes).performClick();

        waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The expected trigger subtracts 15 minutes from the epoch-second value and converts it to
        // milliseconds: 1804676400 − 900 = 1804675500 s, which is 1804675500000 ms.
        assertEquals((1804676400L - 15 * 60) * 1000L, alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent does what the alarm would do when it fires; the wait
        // below expects a notification with id 10012.
        alarm.operation.send();
        waitUntil(() -> shadowOf(notifications).getNotification(10012) != null);

        // the tap starts the launcher, which hands its extras on to home (SplashScreenActivity.goToHome)
        controller.newIntent(shadowOf(shadowOf(notifications).getNotification(10012).contentIntent).getSavedIntent());
        // The new intent must end in the detail of the session that the reminder was set for.
        waitUntil(() -> sessionDetail() != null && sessionDetail().getView() != null && "Building with JSON:API".contentEquals(
                ((TextView) sessionDetail().getView().findViewById(R.id.text_name)).getText()));
    }

    @Test
    public void theDayTabsSplitTheSessionsAndATrackLaneFilterNarrowsThem() throws Exception {
        // Day tabs are built once the sessions are grouped; two days are expected.
        waitUntil(() -> agenda().tabLayoutDays.getTabCount() == 2);
        assertEquals("Wed, Mar 10", agenda().tabLayoutDays.getTabAt(0).getText().toString());
        // A second-day session is not shown while the first tab is selected.
        assertNull(findText(agenda().requireView(), "Scaling realtime"));

        // The fragment's tabLayoutDays, imageFilter and filterPopupWindow fields are read
        // directly; the popup exists once the filter icon has been tapped.
        agenda().imageFilter.performClick();
        View popup = agenda().filterPopupWindow.getContentView();
        // Tapping a lane's label unchecks it, so its sessions are removed when "done" is pressed.
        findText(popup, "Workshops").performClick();
        popup.findViewById(R.id.button_done).performClick();
        // "Building with JSON:API" is in the Workshops lane, so it drops out while "Opening
        // keynote" stays.
        waitUntil(() -> findText(agenda().requireView(), "Building with JSON:API") == null);
        assertNotNull(findText(agenda().requireView(), "Opening keynote"));

        // The lane filter still applies after switching days: "Hallway demos" stays hidden on day
        // two.
        agenda().tabLayoutDays.getTabAt(1).select();
        waitUntil(() -> findText(agenda().requireView(), "Scaling realtime") != null
                && findText(agenda().requireView(), "Opening keynote") == null);
        assertNull(findText(agenda().requireView(), "Hallway demos"));
    }

    @Test
    public void myMeetingWithCarolIsAMeetingRowOfTheFirstDayAndHerConnectionCarriesIt() throws Exception {
        waitUntil(() -> agenda().tabLayoutDays.getTabCount() == 2);
        // findOf returns the first RecyclerView under the agenda's view.
        RecyclerView list = (RecyclerView) findOf(agenda().requireView(), RecyclerView.class);
        // Scrolling to the last position lays out the meeting row, which is not on screen at
        // first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> findText(list, "Coffee with Carol") != null);
        View row = rowOf(findText(list, "Coffee with Carol"));
        // The meeting is bound by its own view holder type, not as a session row.
        assertTrue(list.getChildViewHolder(row) instanceof MeetingViewHolder);
        // The meeting's time range is formatted as start and end times in text_date.
        assertEquals("1:00 PM - 1:30 PM", ((TextView) row.findViewById(R.id.text_date)).getText().toString());

        agenda().tabLayoutDays.getTabAt(1).select();
        waitUntil(() -> findText(list, "Scaling realtime") != null);
        // The meeting belongs only to the first day.
        assertNull(findText(list, "Coffee with Carol"));

        // the stored connection with carol (user 3) carries the meeting
        List<Meeting> meetings = ConnectionHelper.getConnectionByUserId(3L).getMeetings();
        assertEquals(1, meetings.size());
        assertEquals("Coffee with Carol", meetings.get(0).getName());
    }

    @Test
    public void joiningASessionThatOverlapsAJoinedOneShowsTheConflictDialog() throws Exception {
        waitUntil(() -> agenda().tabLayoutDays.getTabCount() == 2);
        // Both sessions used below are on the second day.
        agenda().tabLayoutDays.getTabAt(1).select();
        waitUntil(() -> findText(agenda().requireView(), "Hallway demos") != null);
        // The first join must be complete (marker flipped) before the overlapping join is tried.
        join("Scaling realtime");
        waitUntil(() -> "Leave session".contentEquals(rowOf(findText(agenda().requireView(), "Scaling realtime"))
                .findViewById(R.id.imageSessionAdd).getContentDescription()));

        // Joining the overlapping session brings up the reminder dialog first, and then the
        // conflict dialog.
        join("Hallway demos");

        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("SessionConflictDialogFragment") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("SessionConflictDialogFragment")).requireDialog();
        waitUntil(dialog::isShowing);
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Session conflict"));
        // The conflict message names the session already joined.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Scaling realtime"));

        // the session detail's join is refused the same way
        Fragment rowConflict = home.getSupportFragmentManager().findFragmentByTag("SessionConflictDialogFragment");
        // Dismissing the dialog lets the detail's join raise its own conflict dialog later.
        dialog.dismiss();
        // Kept so the wait can tell a newly shown reminder dialog from the old instance.
        SessionReminderDialogFragment before = reminderDialog();
        openDetail("Hallway demos").findViewById(R.id.imageSessionAdd).performClick();
        waitUntil(() -> reminderDialog() != null && reminderDialog() != before && reminderDialog().getView() != null);
        reminderDialog().requireView().findViewById(R.id.btnNoReminder).performClick();
        // Only a conflict fragment that is not the row's instance proves that the detail's join
        // raised the conflict itself.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("SessionConflictDialogFragment") != null
                && home.getSupportFragmentManager().findFragmentByTag("SessionConflictDialogFragment") != rowConflict);
    }

    @Test
    public void aQuestionToASessionAndAPollVoteReachTheBackendAndComeBackInItsLists() throws Exception {
        // The agenda's whole item list is read after the detail opens, to find the stored session.
        rowOf(findText(agenda().requireView(), "Opening keynote")).performClick();
        waitUntil(() -> sessionDetail() != null && sessionDetail().getView() != null);
        Session keynote = null;
        for (Session session : agenda().getWholeItemList()) {
            // Entries whose id is not positive are skipped; if no session matches, keynote stays
            // null and the next lines throw.
            if ("Opening keynote".equals(session.getName()) && session.getId() > 0) keynote = session;
        }
        // the session's Q&A and polls, as EventInteractorImpl takes their ids: event, component,
        // session, live stream (then poll and option for a vote)
        EventInteractor events = HomeActivity.getHomeControllerComponent().eventInteractor();
        // The component and session ids are taken from the stored session, so the calls below
        // address that session.
        long componentId = keynote.getComponentId();
        long sessionId = keynote.getId();

        // 100 fills the event position and null the live-stream position in the order the comment
        // above gives.
        await(events.askQuestion("Will the slides be shared?", false, 100, componentId, sessionId, null));
        // The question comes back in the session's Q&A list, so it reached the server.
        List<Question> questions = await(events.getQaList(100, componentId, sessionId, null)).getItemList();
        assertEquals(1, questions.size());
        assertEquals("Will the slides be shared?", questions.get(0).getBody());

        // 9701 and 2 fill the poll and option positions; in the returned poll, the option at index
        // 1 is marked answered.
        Poll voted = await(events.submitPollAnswer(100, componentId, sessionId, null, 9701L, 2L)).getPoll();
        assertTrue(voted.getOptions().get(1).isAnswered());
        // Listing the polls again shows the vote was kept on the server, not only echoed in the
        // vote's answer.
        Poll listed = await(events.getPollList(100, componentId, sessionId, null)).getPolls().get(0);
        assertEquals("Which topic next year?", listed.getQuestion());
        assertTrue(listed.getOptions().get(1).isAnswered());
        assertFalse(listed.getOptions().get(0).isAnswered());
        // The result at index 1 counts the single vote.
        assertEquals(1, listed.getResults().get(1).getCount());
    }

    @Test
    public void theSessionDetailJoinsWithAReminderMovesItAndKeepsANoteAndARating() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // The detail opens without a reminder, so its join button starts out as "Join session".
        View detail = openDetail("Opening keynote");
        View join = detail.findViewById(R.id.imageSessionAdd);
        assertEquals("Join session", join.getContentDescription().toString());

        join.performClick();
        waitUntil(() -> reminderDialog() != null && reminderDialog().getView() != null);
        SessionReminderDialogFragment first = reminderDialog();
        // Worked value: 1804669200 − 1800 = 1804667400 s, so the alarm is expected at
        // 1804667400000 ms.
        first.requireView().findViewById(R.id.btnThirtyMinutes).performClick();
        waitUntil(() -> "Leave session".contentEquals(join.getContentDescription()) && shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertEquals((1804669200L - 30 * 60) * 1000L, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        // Tapping the reminder text opens the reminder dialog again to change the time.
        detail.findViewById(R.id.text_reminder).performClick();
        // Waiting for a reminder dialog other than first avoids reading the dialog already
        // answered.
        waitUntil(() -> reminderDialog() != null && reminderDialog() != first && reminderDialog().getView() != null);
        reminderDialog().requireView().findViewById(R.id.btnSixtyMinutes).performClick();
        // The 60-minute choice moves the alarm to 1804669200 − 3600 = 1804665600 s.
        waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() == (1804669200L - 60 * 60) * 1000L);
        // Only one alarm remains, so changing the reminder replaced the earlier alarm instead of
        // adding a second one.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_note, 0);
        // The note dialog is the latest AlertDialog once the menu action has run.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findOf(note.getWindow().getDecorView(), EditText.class)).setText("Ask about the roadmap");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is read from the stored exchange, not from the screen.
        waitUntil(() -> "Ask about the roadmap".equals(keynoteExchange().getNote()));

        detail.findViewById(R.id.rating_view).performClick();
        // The rating dialog is whatever dialog appears after the note dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != note);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.rating_bar_session)).setRating(4);
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the stored rating is the one the stand-in's answer carries
        waitUntil(() -> keynoteExchange().getRating() == 4f);

        // The first ImageButton in the toolbar is its navigation button, which closes the detail.
        findOf(detail.findViewById(R.id.toolbar), ImageButton.class).performClick();
        // The old detail must be gone, or openDetail would return it at once.
        waitUntil(() -> sessionDetail() == null);
        // Reopening the detail and its note dialog shows the note was read back from storage.
        View reopened = openDetail("Opening keynote");
        ((Toolbar) reopened.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_note, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() != rating);
        assertEquals("Ask about the roadmap", ((EditText) findOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                EditText.class)).getText().toString());
    }

    /** The signed-in user's stored exchange with "Opening keynote" (an empty one while there is none). */
    private static SessionExchange keynoteExchange() {
        // Reads the stored session with id 10011 and passes it through updateSessionFromRealm
        // before its exchange is read.
        Session keynote = SessionHelper.updateSessionFromRealm(SessionHelper.getSession(10011L));
        // The empty fallback lets polling lambdas call getNote or getRating without a null check.
        return keynote != null && keynote.getSessionExchange() != null ? keynote.getSessionExchange() : new SessionExchange();
    }

    /** Opens the session's detail from its agenda row; returns the detail's view. */
    private View openDetail(String sessionName) throws InterruptedException {
        // The row is searched inside the agenda's view and its tap opens the detail.
        rowOf(findText(agenda().requireView(), sessionName)).performClick();
        // sessionDetail returns the first attached detail fragment, so an old one still attached
        // would end this wait at once.
        waitUntil(() -> sessionDetail() != null && sessionDetail().getView() != null);
        return sessionDetail().requireView();
    }

    /** Taps the session row's join button and answers the reminder dialog with "no reminder". */
    private void join(String sessionName) throws InterruptedException {
        // Kept so the wait sees a newly shown reminder dialog, not one left from an earlier join.
        SessionReminderDialogFragment before = reminderDialog();
        rowOf(findText(agenda().requireView(), sessionName)).findViewById(R.id.imageSessionAdd).performClick();
        waitUntil(() -> reminderDialog() != null && reminderDialog() != before && reminderDialog().getView() != null);
        reminderDialog().requireView().findViewById(R.id.btnNoReminder).performClick();
    }

    /**
     * Runs a Single without blocking the main looper, which lets waitUntil keep polling.
     */
    private static <T> T await(Single<T> single) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // subscribeOn(io) runs the call off the test thread; either callback sets its reference
        // and so ends the wait.
        single.subscribeOn(Schedulers.io()).subscribe(result::set, error::set);
        waitUntil(() -> result.get() != null || error.get() != null);
        // An error from the call fails the test with the Throwable visible in the assertion.
        assertNull(error.get());
        return result.get();
    }

    /**
     * Returns the first AgendaListFragment among the activity's top-level fragments, or null while
     * none is attached.
     */
    private AgendaListFragment agenda() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AgendaListFragment) {
                return (AgendaListFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Returns the first detail fragment among the top-level fragments, or null once it has been
     * closed.
     */
    private Fragment sessionDetail() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AgendaDetailToolbarFragment) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The reminder dialog is registered under its class's simple name; null while none is shown.
     */
    private SessionReminderDialogFragment reminderDialog() {
        return (SessionReminderDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(SessionReminderDialogFragment.class.getSimpleName());
    }
}
