/*
 * Maps one JSON:API "sessions" resource into fields for scalar attributes, embedded lists and two
 * relationships. Moshi fills the fields by their @Json names, and the getters return them as read,
 * so lists and streamData stay null when the payload omits them. The region and video rooms are
 * stored only as relationship links. Their getters resolve those links against the document this
 * resource belongs to, so the resource must have been read as part of a parsed document.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;
import com.zalviren.carbon.model.entity.CustomTab;
import com.zalviren.carbon.model.entity.MiniSpeaker;
import com.zalviren.carbon.model.entity.PropertyGroup;
import com.zalviren.carbon.model.entity.StreamData;
import com.zalviren.carbon.model.entity.Track;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "sessions": a session of the agenda, with its speakers, tracks, region, video rooms and stream.
 */
@JsonApi(type = "sessions")
public class SessionJsonApi extends Resource {

    /**
     * Owning component id from "component_id"; it is a primitive, so a missing value reads as 0.
     */
    @Json(name = "component_id")
    private long componentId;

    private String name;

    private String overview;

    private String kind;

    /**
     * Kept as the raw int from "start_time"; nothing here converts units or checks it against
     * endTime.
     */
    @Json(name = "start_time")
    private int startTime;

    @Json(name = "end_time")
    private int endTime;

    @Json(name = "is_meeting")
    private boolean isMeeting;

    @Json(name = "attendee_count")
    private long attendeeCount;

    /**
     * The average and the rating count are taken as sent; nothing here derives one from the other.
     */
    @Json(name = "average_rating")
    private float averageRating;

    @Json(name = "rating_count")
    private long ratingCount;

    /**
     * Each is_*_enabled flag is a primitive, so a flag missing from the payload reads as false.
     */
    @Json(name = "is_chat_enabled")
    private boolean isChatEnabled;

    @Json(name = "is_polling_enabled")
    private boolean isPollingEnabled;

    @Json(name = "is_qa_enabled")
    private boolean isQaEnabled;

    @Json(name = "is_custom_tab_enabled")
    private boolean isCustomTabEnabled;

    @Json(name = "is_stream_enabled")
    private boolean isStreamEnabled;

    /**
     * Embedded attributes decoded straight into entity types, unlike region and videoRooms, which
     * are relationship links.
     */
    @Json(name = "custom_tabs")
    private List<CustomTab> customTabs;

    @Json(name = "stream_data")
    private StreamData streamData;

    @Json(name = "mini_speakers")
    private List<MiniSpeaker> miniSpeakers;

    private List<Track> tracks;

    @Json(name = "property_groups")
    private List<PropertyGroup> propertyGroups;

    @Json(name = "item_ids")
    private List<Long> itemIds;

    /**
     * Relationship link only; the RegionJsonApi itself is found through getRegion.
     */
    private HasOne<RegionJsonApi> region;

    @Json(name = "video_rooms")
    private HasMany<VideoRoomJsonApi> videoRooms;

    public long getComponentId() {
        return componentId;
    }

    public String getName() {
        return name;
    }

    public String getOverview() {
        return overview;
    }

    public String getKind() {
        return kind;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public boolean isMeeting() {
        return isMeeting;
    }

    public long getAttendeeCount() {
        return attendeeCount;
    }

    public float getAverageRating() {
        return averageRating;
    }

    public long getRatingCount() {
        return ratingCount;
    }

    public boolean isChatEnabled() {
        return isChatEnabled;
    }

    public boolean isPollingEnabled() {
        return isPollingEnabled;
    }

    public boolean isQaEnabled() {
        return isQaEnabled;
    }

    public boolean isCustomTabEnabled() {
        return isCustomTabEnabled;
    }

    public boolean isStreamEnabled() {
        return isStreamEnabled;
    }

    public List<CustomTab> getCustomTabs() {
        return customTabs;
    }

    public StreamData getStreamData() {
        return streamData;
    }

    public List<MiniSpeaker> getMiniSpeakers() {
        return miniSpeakers;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public List<PropertyGroup> getPropertyGroups() {
        return propertyGroups;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    /** The related resource, or null when the document lacks it. */
    public RegionJsonApi getRegion() {
        // Resolves the link against the owning document; the null check returns null instead of
        // throwing when the relationship is absent.
        return region != null ? region.get(getDocument()) : null;
    }

    /** The related resources found in the document, or null without the relationship. */
    public List<VideoRoomJsonApi> getVideoRooms() {
        // Unlike UserJsonApi.getProfileList, a missing relationship gives null, not an empty list,
        // so callers must check.
        return videoRooms != null ? videoRooms.get(getDocument()) : null;
    }
}
