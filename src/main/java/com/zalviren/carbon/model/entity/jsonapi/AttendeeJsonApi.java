package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;
import com.zalviren.carbon.model.entity.Group;

import java.util.List;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "attendees": an attendee of an event with its groups and profile.
 */
@JsonApi(type = "attendees")
public class AttendeeJsonApi extends Resource {

    @Json(name = "event_id")
    private long eventId;

    private String status;

    private String visibility;

    @Json(name = "group_ids")
    private List<Long> groupIds;

    private List<Group> groups;

    private HasOne<ProfileJsonApi> profile;

    /** The signed-in user's connection with this attendee's user, when there is one. */
    private HasOne<ConnectionJsonApi> connection;

    public long getEventId() {
        return eventId;
    }

    public String getStatus() {
        return status;
    }

    public String getVisibility() {
        return visibility;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public List<Group> getGroups() {
        return groups;
    }

    /** The related resource, or null when the document lacks it. */
    public ProfileJsonApi getProfile() {
        return profile != null ? profile.get(getDocument()) : null;
    }

    /** The related resource, or null when the document lacks it. */
    public ConnectionJsonApi getConnection() {
        return connection != null ? connection.get(getDocument()) : null;
    }
}
