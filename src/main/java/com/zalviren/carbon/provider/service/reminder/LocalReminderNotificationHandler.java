/*
 * Turns a session reminder's bundle into one high-priority notification. fromBundle checks for a
 * session id, copies the bundle and reads the session name and reminder option. showNotification
 * then makes sure the channel exists and wraps the copied extras in a launcher intent. It posts
 * the notification with the session id as both the notification id and the PendingIntent request
 * code. The result is one notification per session, and tapping it delivers the original extras
 * back to the app.
 */
package com.zalviren.carbon.provider.service.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.drarerex.frame.provider.helper.Logger;
import com.zalviren.carbon.R;
import com.zalviren.carbon.provider.enums.NotificationKeys;

/**
 * The local reminder of a joined session, read from the extras of its alarm. Its notification
 * opens the app's launcher with the same extras, which home parses again to open the session.
 */
public class LocalReminderNotificationHandler {
    public static final String TAG = LocalReminderNotificationHandler.class.getSimpleName();
    private static final String CHANNEL_ID = "session_reminder";

    /**
     * A copy taken in fromBundle, so later changes to the caller's bundle do not reach the launch
     * intent built from it.
     */
    private final Bundle extras;
    private final long sessionId;
    private final String sessionName;
    private final int reminderOption;

    private LocalReminderNotificationHandler(Bundle extras, long sessionId, String sessionName, int reminderOption) {
        this.extras = extras;
        this.sessionId = sessionId;
        this.sessionName = sessionName;
        this.reminderOption = reminderOption;
    }

    /**
     * Null unless the bundle holds a reminder's session id.
     */
    @Nullable
    public static LocalReminderNotificationHandler fromBundle(Bundle bundle) {
        Logger.debug(TAG, "fromBundle() called with: bundle = [" + bundle + "]");
        // Only the session id is required. A missing name becomes an empty title, and a missing
        // option reads as 0 through getInt's default.
        if (bundle != null && bundle.containsKey(NotificationKeys.REMINDER_SESSION_ID)) {
            return new LocalReminderNotificationHandler(new Bundle(bundle),
                    bundle.getLong(NotificationKeys.REMINDER_SESSION_ID),
                    bundle.getString(NotificationKeys.REMINDER_SESSION_NAME, ""),
                    bundle.getInt(NotificationKeys.REMINDER_OPTION));
        }
        return null;
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * Posts the reminder under the session's id, so a session has one reminder notification.
     */
    public void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. An existing channel with the same id
        // keeps its user-chosen settings, so creating it on every call does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // NEW_TASK is needed because the activity may start from a receiver context rather than an
        // activity. CLEAR_TOP brings an open launcher activity to the front instead of stacking
        // another copy.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtras(extras);
        // The session id as request code keeps each session's PendingIntent separate.
        // FLAG_UPDATE_CURRENT puts the newest extras into an existing intent for the same session.
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) sessionId, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The message is formatted with reminderOption as its argument. Auto-cancel removes the
        // notification once the user taps it.
        notificationManager.notify((int) sessionId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_reminder)
                .setContentTitle(sessionName)
                .setContentText(context.getString(R.string.reminder_notification_message, reminderOption))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
