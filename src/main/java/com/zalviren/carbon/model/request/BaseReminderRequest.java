package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of changing a joined session's reminder (minutes before its start).
 */
public class BaseReminderRequest {

    @Json(name = "reminder_time")
    private Integer reminder;

    public void setReminder(Integer reminder) {
        this.reminder = reminder;
    }
}
