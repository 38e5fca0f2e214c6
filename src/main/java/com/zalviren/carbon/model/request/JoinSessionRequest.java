package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of joining or leaving a session, with the reminder (minutes before its start) to keep.
 */
public class JoinSessionRequest {

    @Json(name = "is_attending")
    private boolean join;

    @Json(name = "reminder_time")
    private Integer reminder;

    public void setJoin(boolean join) {
        this.join = join;
    }

    public void setReminder(Integer reminder) {
        this.reminder = reminder;
    }
}
