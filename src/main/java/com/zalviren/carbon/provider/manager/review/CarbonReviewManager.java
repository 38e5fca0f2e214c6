package com.zalviren.carbon.provider.manager.review;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarerex.frame.provider.utils.DateHelper;

/**
 * Counts what leads to asking the user for an app review and keeps what the review request then
 * sends (EventInteractorImpl.sendAppReview): the event it is tied to, what triggered it and when.
 * Kept in shared preferences, so counts survive a restart; cleared with the session.
 */
public class CarbonReviewManager {

    /**
     * Trigger sent when the user has opened the support (Intercom) dialog often enough.
     */
    public static final String TRIGGER_TYPE_INTERCOM_DIALOG = "intercom_dialog";

    /**
     * The review is asked for once, when the dialog count reaches this number.
     */
    public static final int INTERCOM_DIALOG_COUNT_FOR_REVIEW = 3;

    private static final String PREFERENCES_NAME = "carbon_review";
    private static final String KEY_INTERCOM_DIALOG_COUNT = "intercom_dialog_count";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_TRIGGER_TYPE = "trigger_type";
    private static final String KEY_SUBMIT_TIME = "submit_time";

    private final SharedPreferences preferences;

    public CarbonReviewManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void increaseIntercomDialogCount() {
        int count = preferences.getInt(KEY_INTERCOM_DIALOG_COUNT, 0) + 1;
        SharedPreferences.Editor editor = preferences.edit().putInt(KEY_INTERCOM_DIALOG_COUNT, count);
        if (count == INTERCOM_DIALOG_COUNT_FOR_REVIEW) {
            // The dialog is not opened from an event, so the review is tied to none (-1).
            editor.putLong(KEY_EVENT_ID, -1L)
                    .putString(KEY_TRIGGER_TYPE, TRIGGER_TYPE_INTERCOM_DIALOG)
                    .putLong(KEY_SUBMIT_TIME, DateHelper.getCurrentTimestamp());
        }
        editor.apply();
    }

    /**
     * -1 when the review is tied to no event.
     */
    public long getEventId() {
        return preferences.getLong(KEY_EVENT_ID, -1L);
    }

    /**
     * Null until a trigger has fired.
     */
    public String getTriggerType() {
        return preferences.getString(KEY_TRIGGER_TYPE, null);
    }

    public long getSubmitTime() {
        return preferences.getLong(KEY_SUBMIT_TIME, 0L);
    }

    /**
     * Forgets the counts and the trigger (the session is cleared).
     */
    public synchronized void clear() {
        preferences.edit().clear().apply();
    }
}
