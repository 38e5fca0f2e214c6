/*
 * Turns an alarm broadcast into a reminder notification. Extras without a reminder session id, or
 * an intent with no extras, post nothing.
 */
package com.zalviren.carbon.provider.service.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a session reminder's alarm (ReminderHelper.ACTION_SESSION_REMINDER) and posts its
 * notification.
 */
public class ReminderBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalReminderNotificationHandler handler = LocalReminderNotificationHandler.fromBundle(intent.getExtras());
        // fromBundle returns null for bundles that are not reminders, so other broadcasts reaching
        // this receiver are ignored.
        if (handler != null) {
            handler.showNotification(context);
        }
    }
}
