package com.zalviren.carbon.provider.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.drarerex.frame.core.FrameApp;
import com.drarerex.frame.provider.utils.DateHelper;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Reminder;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.enums.NotificationKeys;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.zalviren.carbon.view.home.pages.events.reminder.dialog.SessionReminderDialogFragment;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * Local reminders of joined sessions: a stored Reminder per session and an alarm that goes off the
 * chosen number of minutes before the session starts (broadcast as ACTION_SESSION_REMINDER with the
 * NotificationKeys.REMINDER_* extras that LocalReminderNotificationHandler reads).
 */
public final class ReminderHelper {

    public static final String ACTION_SESSION_REMINDER = "com.zalviren.carbon.action.SESSION_REMINDER";

    private ReminderHelper() {
    }

    /**
     * NO_REMINDER, then every lead time that still lies ahead of the session's start (seconds).
     */
    public static List<ReminderOption> getReminderOptions(int sessionStartTime) {
        List<ReminderOption> options = new ArrayList<>();
        options.add(ReminderOption.NO_REMINDER);
        long now = DateHelper.getCurrentTimestamp() / 1000L;
        for (ReminderOption option : ReminderOption.values()) {
            if (option != ReminderOption.NO_REMINDER && sessionStartTime - option.getValue() * 60L > now) {
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Shows the reminder dialog over the current activity with the given options, the current one
     * checked if there is one; the chosen option goes to the listener.
     */
    public static void showReminderDialog(List<ReminderOption> reminderOptions, @Nullable ReminderOption currentReminderOption,
                                          SessionReminderDialogFragment.ReminderSelectionListener reminderSelectionListener) {
        SessionReminderDialogFragment.Builder builder = new SessionReminderDialogFragment.Builder()
                .setReminderOptions(reminderOptions)
                .reminderSelectionListener(reminderSelectionListener);
        if (currentReminderOption != null) {
            builder.currentReminderOption(currentReminderOption);
        }
        builder.show();
    }

    /**
     * Stores the session's reminder and sets its alarm reminderTime minutes before the start,
     * replacing an earlier one.
     */
    public static void updateReminder(Session session, int reminderTime) {
        Event event = session.getEvent();
        Reminder reminder = new Reminder();
        reminder.setId(session.getId());
        reminder.setReminderOption(reminderTime);
        reminder.setSessionId(session.getId());
        reminder.setSessionName(session.getName());
        reminder.setSessionStartTime(session.getStartTime());
        reminder.setEventId(event != null ? event.getId() : -1L);
        reminder.setComponentId(session.getComponentId());
        try (Realm realm = Realm.getDefaultInstance()) {
            write(realm, transactionRealm -> transactionRealm.copyToRealmOrUpdate(reminder));
        }
        Context context = FrameApp.getInstance();
        AlarmHelper.INSTANCE.setAlarm(context, getAlarmIntent(context, reminder),
                (session.getStartTime() - reminderTime * 60L) * 1000L);
    }

    /**
     * Cancels the session's alarm and deletes its reminder; a given event or component id must
     * match too.
     */
    public static void deleteReminder(long sessionId, @Nullable Long eventId, @Nullable Long componentId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmQuery<Reminder> query = realm.where(Reminder.class).equalTo("sessionId", sessionId);
            if (eventId != null) {
                query.equalTo("eventId", eventId);
            }
            if (componentId != null) {
                query.equalTo("componentId", componentId);
            }
            deleteReminders(realm, query.findAll());
        }
    }

    public static void deleteRemindersBySessionIds(Realm realm, List<Long> sessionIds) {
        deleteReminders(realm, realm.where(Reminder.class).in("sessionId", sessionIds.toArray(new Long[0])).findAll());
    }

    public static void deleteRemindersByComponent(Realm realm, long componentId) {
        deleteReminders(realm, realm.where(Reminder.class).equalTo("componentId", componentId).findAll());
    }

    private static void deleteReminders(Realm realm, List<Reminder> reminders) {
        Context context = FrameApp.getInstance();
        List<Reminder> toDelete = new ArrayList<>(reminders);
        for (Reminder reminder : toDelete) {
            AlarmHelper.INSTANCE.cancelAlarm(context, getAlarmIntent(context, reminder));
        }
        write(realm, transactionRealm -> {
            for (Reminder reminder : toDelete) {
                io.realm.RealmObject.deleteFromRealm(reminder);
            }
        });
    }

    /**
     * The same session always gives the same alarm (request code = session id).
     */
    private static PendingIntent getAlarmIntent(Context context, Reminder reminder) {
        Intent intent = new Intent(ACTION_SESSION_REMINDER)
                .setPackage(context.getPackageName())
                .putExtra(NotificationKeys.REMINDER_SESSION_ID, reminder.getSessionId())
                .putExtra(NotificationKeys.REMINDER_SESSION_NAME, reminder.getSessionName())
                .putExtra(NotificationKeys.REMINDER_OPTION, reminder.getReminderOption())
                .putExtra(NotificationKeys.REMINDER_TIME, reminder.getSessionStartTime())
                .putExtra(NotificationKeys.REMINDER_EVENT_ID, reminder.getEventId())
                .putExtra(NotificationKeys.REMINDER_COMPONENT_ID, reminder.getComponentId());
        return PendingIntent.getBroadcast(context, (int) reminder.getSessionId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Runs in the transaction already open on this thread, or in a new one.
     */
    private static void write(Realm realm, Realm.Transaction transaction) {
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }
}
