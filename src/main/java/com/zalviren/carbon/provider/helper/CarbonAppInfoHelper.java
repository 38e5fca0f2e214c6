package com.zalviren.carbon.provider.helper;

import android.content.Context;

import com.drarerex.frame.core.FrameApp;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * What identifies this build of the app to the backend (its app id, white label or not), the Realm
 * schema version RealmMigrations leads to, and the device's notification (FCM) token.
 */
public final class CarbonAppInfoHelper {

    /**
     * The id of the Webex Events app on the backend; other ids are white-label apps.
     */
    private static final int WEBEX_EVENTS_APP_ID = 1;

    /**
     * This build's app id (v1/apps/{app_id}).
     */
    private static final int APP_ID = WEBEX_EVENTS_APP_ID;

    /**
     * The version the last step of RealmMigrations reaches; it must rise with every new step.
     */
    private static final long REALM_SCHEMA_VERSION = 50;

    private static final String PREFERENCES_NAME = "carbon_app_info";
    private static final String KEY_NOTIFICATION_FCM_TOKEN = "notification_fcm_token";

    private CarbonAppInfoHelper() {
    }

    public static int getAppId() {
        return APP_ID;
    }

    public static boolean isWhiteLabel() {
        return APP_ID != WEBEX_EVENTS_APP_ID;
    }

    public static long getRealmSchemaVersion() {
        return REALM_SCHEMA_VERSION;
    }

    /**
     * The device's notification token as last kept, sent to the backend as notification key; empty
     * while the device has none.
     */
    public static Single<String> getNotificationFcmToken() {
        return Single.fromCallable(() -> FrameApp.getInstance()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_NOTIFICATION_FCM_TOKEN, ""));
    }

    /**
     * Fetches the device's current notification token and keeps it, so the next login, sign-up or
     * user update sends it as the notification key.
     */
    public static Completable updateNotificationFcmToken() {
        return Single.<String>create(emitter -> FirebaseMessaging.getInstance().getToken()
                        .addOnSuccessListener(emitter::onSuccess)
                        .addOnFailureListener(emitter::onError))
                .doOnSuccess(token -> FrameApp.getInstance()
                        .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                        .edit().putString(KEY_NOTIFICATION_FCM_TOKEN, token).apply())
                .ignoreElement();
    }
}
