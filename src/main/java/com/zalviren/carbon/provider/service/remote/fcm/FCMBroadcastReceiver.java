/*
 * Receives notification intents and sends both the broadcast path and a direct call path into one
 * handleNotification method, which differ only in the foreground flag. The base handleNotification
 * only walks the keys of the extras and passes each to Logger.a. Subclasses can override it, and
 * isChatNotification lets callers test for the chat key.
 */
package com.zalviren.carbon.provider.service.remote.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;

import com.drarerex.frame.provider.helper.Logger;

import java.util.Set;

public class FCMBroadcastReceiver extends BroadcastReceiver {


    public static String FILTER_NAME = FCMBroadcastReceiver.class.getName();

    /**
     * Matches broadcasts whose action is this class's fully qualified name.
     */
    public static IntentFilter FILTER = new IntentFilter(FILTER_NAME);

    /**
     * Resolved at runtime, so a subclass gets its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.a(TAG, "onReceive() Foreground Notification called with: context = [" + context + "], intent = [" + intent + "]");
        handleNotification(intent, true);
    }

    public void onReceivedFromBackgroundOrClosed(Intent intent) {
        Logger.a(TAG, "onReceivedFromBackgroundOrClosed() called with: intent = [" + intent + "]");
        handleNotification(intent, false);
    }

    protected void handleNotification(Intent intent, boolean isFromForeground) {
        Logger.a(TAG, "handleNotification() called with: intent = [" + intent + "], inForeground = [" + isFromForeground + "]");

        BaseBundle extras = intent.getExtras();
        // An intent with no extras or an empty bundle skips the key loop.
        if (extras != null && extras.size() > 0) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                Logger.a(TAG, "handleNotification: key: " + key);
            }
        }
    }

    public boolean isChatNotification(Intent intent) {
        Logger.a(TAG, "isChatNotification() called with: intent = [" + intent + "]");
        BaseBundle extras = intent.getExtras();
        // Checks only that the key exists, so a true result does not guarantee a non-null
        // ChatNotificationHandler.fromBundle, which also requires TextUtilsFrame.n to accept the
        // value.
        return extras != null && extras.containsKey("conversation_id");
    }

}
