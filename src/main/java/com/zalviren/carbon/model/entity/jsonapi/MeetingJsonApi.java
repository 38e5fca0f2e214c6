/*
 * Maps a meeting resource onto fields through Moshi, holding the two user ids, the conversation id
 * and the scheduling attributes as read. Every numeric field is a primitive long, so an omitted
 * id, start time or duration reads as 0.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "meetings": a meeting proposed by user source_id to user target_id.
 */
@JsonApi(type = "meetings")
public class MeetingJsonApi extends Resource {

    @Json(name = "source_id")
    private long sourceId;

    @Json(name = "target_id")
    private long targetId;

    @Json(name = "conversation_id")
    private String conversationId;

    private String name;

    /**
     * start_time and duration are stored as sent; this class interprets neither their units nor
     * the timezone string.
     */
    @Json(name = "start_time")
    private long startTime;

    private long duration;

    private String location;

    private String timezone;

    @Json(name = "is_responded")
    private boolean isResponded;

    public long getSourceId() {
        return sourceId;
    }

    public long getTargetId() {
        return targetId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getLocation() {
        return location;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean isResponded() {
        return isResponded;
    }
}
