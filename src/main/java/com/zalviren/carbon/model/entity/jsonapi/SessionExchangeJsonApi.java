/*
 * Maps the user's record for one session onto boxed fields through Moshi, keyed by session_id.
 * Each attribute the server omits stays null, so an unset rating or reminder is distinct from 0.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "session_exchanges": the user's attendance, reminder, rating, review and note of a session.
 */
@JsonApi(type = "session_exchanges")
public class SessionExchangeJsonApi extends Resource {

    @Json(name = "session_id")
    private Long sessionId;

    @Json(name = "is_attending")
    private Boolean isAttending;

    /**
     * Holds the integer reminder value as sent; its unit is not interpreted here, and null means
     * the reminder_time key was absent.
     */
    @Json(name = "reminder_time")
    private Integer reminderTime;

    private Float rating;

    private String review;

    @Json(name = "is_rating_anonymous")
    private Boolean isRatingAnonymous;

    private String note;

    public Long getSessionId() {
        return sessionId;
    }

    public Boolean isAttending() {
        return isAttending;
    }

    public Integer getReminderTime() {
        return reminderTime;
    }

    public Float getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public Boolean isRatingAnonymous() {
        return isRatingAnonymous;
    }

    public String getNote() {
        return note;
    }
}
