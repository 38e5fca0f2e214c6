/*
 * Checks the session reminder flow without any event UI. showDialog calls ReminderHelper with a
 * callback that stores or deletes the reminder, and pick clicks one of the dialog's buttons and
 * then runs the main looper. The tests then read the Realm store, the shadow AlarmManager and the
 * shadow NotificationManager. Each test gets a bare activity, a Realm file with UI-thread writes
 * allowed, and a session that starts two hours from now, so a fifteen-minute reminder falls in the
 * future. pick finds the dialog by its tag, so it only works after showDialog.
 */
package com.zalviren.carbon.view.home.pages.events.reminder.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Reminder;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.zalviren.carbon.provider.helper.ReminderHelper;
import com.zalviren.carbon.provider.service.reminder.LocalReminderNotificationHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/** A session's reminder chosen in the dialog, its alarm, and the notification it posts. */
@RunWith(RobolectricTestRunner.class)
public class SessionReminderDialogFragmentTest {

    private AppCompatActivity activity;
    private Session session;

    @Before
    public void setUp() {
        // The callback writes reminders from the main thread, which Realm refuses unless UI-thread
        // writes are allowed.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("reminder-test.realm").allowWritesOnUiThread(true).build());
        // Lets the shadow AlarmManager report that exact alarms may be scheduled, since the tests
        // then expect an exact RTC_WAKEUP alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        session = new Session(42L);
        // Start time is in epoch seconds, cast to int; adding 7200 puts it two hours ahead, so a
        // "now" of 1,000,000,000 s gives 1,000,007,200.
        session.setStartTime((int) (System.currentTimeMillis() / 1000L) + 2 * 3600);
    }

    /** As the join flow does (SessionHelper.handleSessionReminder): store or delete the reminder. */
    private void showDialog(ReminderOption current) {
        ReminderHelper.showReminderDialog(ReminderHelper.getReminderOptions(session.getStartTime()), current,
                option -> {
                    if (option == ReminderOption.NO_REMINDER) {
                        ReminderHelper.deleteReminder(session.getId(), null, null);
                    } else {
                        ReminderHelper.updateReminder(session, option.getValue());
                    }
                });
        // Runs the queued main-looper work so the dialog fragment is added before pick looks it
        // up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int buttonId) {
        SessionReminderDialogFragment dialog = (SessionReminderDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SessionReminderDialogFragment.class.getSimpleName());
        dialog.requireView().findViewById(buttonId).performClick();
        // Advances the main looper by 600 ms so that work posted with a delay after the click runs
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private Reminder storedReminder() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Null when no reminder row holds this session's id.
            return realm.where(Reminder.class).equalTo("sessionId", session.getId()).findFirst();
        }
    }

    @Test
    public void fifteenMinutesStoresReminderAndSchedulesExactAlarm() {
        showDialog(null);
        pick(R.id.btnFifteenMinutes);

        assertEquals(15, storedReminder().getReminderOption());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Trigger time is (start − 900) × 1000 ms; with a start of 1,000,007,200 s that gives
        // 1,000,006,300,000 ms.
        assertEquals((session.getStartTime() - 15 * 60L) * 1000L, alarm.getTriggerAtMs());
    }

    @Test
    public void firedAlarmPostsNotificationThatOpensTheSession() throws Exception {
        showDialog(null);
        pick(R.id.btnFifteenMinutes);

        // Sends the alarm's PendingIntent by hand, as the system would when the alarm fires;
        // idling then lets the delivery run.
        shadowOf(alarmManager()).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the session id cast to int, which is 42 here.
        Notification notification = shadowOf(notificationManager).getNotification((int) session.getId());
        assertNotNull(notification);
        // The tap handler is rebuilt from the extras of the content intent, which shows that the
        // notification carries the session id.
        LocalReminderNotificationHandler onTap = LocalReminderNotificationHandler.fromBundle(
                shadowOf(notification.contentIntent).getSavedIntent().getExtras());
        assertEquals(session.getId(), onTap.getSessionId());
    }

    @Test
    public void noReminderCancelsAlarmAndDeletesReminder() {
        showDialog(null);
        pick(R.id.btnFifteenMinutes);
        // Reopens the dialog with fifteen minutes as the current choice and then picks none.
        showDialog(ReminderOption.FIFTEEN_MIN);
        pick(R.id.btnNoReminder);

        assertNull(storedReminder());
        // Only one alarm was scheduled, so a null next alarm means it was cancelled.
        assertNull(shadowOf(alarmManager()).getNextScheduledAlarm());
    }
}
