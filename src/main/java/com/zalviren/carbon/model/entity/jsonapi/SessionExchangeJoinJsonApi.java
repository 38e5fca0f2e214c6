package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "session_exchange_joins": the user's attendance of a session and its reminder.
 */
@JsonApi(type = "session_exchange_joins")
public class SessionExchangeJoinJsonApi extends Resource {

    @Json(name = "is_attending")
    private Boolean isAttending;

    @Json(name = "reminder_time")
    private Integer reminderTime;

    public Boolean isAttending() {
        return isAttending;
    }

    public Integer getReminderTime() {
        return reminderTime;
    }
}
