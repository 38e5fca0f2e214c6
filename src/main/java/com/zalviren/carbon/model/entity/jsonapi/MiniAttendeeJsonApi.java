package com.zalviren.carbon.model.entity.jsonapi;

import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ProfileHolder;
import com.squareup.moshi.Json;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "mini_attendees": an attendee in short form with its related profile.
 */
@JsonApi(type = "mini_attendees")
public class MiniAttendeeJsonApi extends Resource {

    @Json(name = "event_id")
    private long eventId;

    private String status;
    private String visibility;

    private HasOne<ProfileJsonApi> profile;

    public long getEventId() {
        return eventId;
    }

    public String getStatus() {
        return status;
    }

    public String getVisibility() {
        return visibility;
    }

    /** The related profile, or null when the document lacks it. */
    public ProfileJsonApi getProfile() {
        return profile != null ? profile.get(getDocument()) : null;
    }

    /**
     * The related profile in short form; an unknown profile when it is missing from the document.
     */
    public ProfileHolder getProfileHolder() {
        return new ProfileHolder(Profile.fromMiniJsonApi(getProfile()));
    }
}
