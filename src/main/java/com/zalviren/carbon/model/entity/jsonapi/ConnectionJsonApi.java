package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "connections": the user's connection with another user (the related user).
 */
@JsonApi(type = "connections")
public class ConnectionJsonApi extends Resource {

    private String status;

    @Json(name = "source_id")
    private long sourceId;

    @Json(name = "target_id")
    private long targetId;

    @Json(name = "connected_at")
    private long connectedAt;

    private String note;

    private boolean bookmark;

    @Json(name = "has_note")
    private boolean hasNote;

    private HasOne<UserJsonApi> user;

    @Json(name = "events_together")
    private HasMany<EventJsonApi> eventsTogether;

    public String getStatus() {
        return status;
    }

    public long getSourceId() {
        return sourceId;
    }

    public long getTargetId() {
        return targetId;
    }

    public long getConnectedAt() {
        return connectedAt;
    }

    public String getNote() {
        return note;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public boolean getHasNote() {
        return hasNote;
    }

    /** The events both users attend, as found in the document; empty without the relationship. */
    public List<EventJsonApi> getEventsTogether() {
        return eventsTogether != null ? eventsTogether.get(getDocument()) : new ArrayList<>();
    }

    /** The related user, or null when the document lacks it. */
    public UserJsonApi getUser() {
        return user != null ? user.get(getDocument()) : null;
    }
}
