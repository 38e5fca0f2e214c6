/*
 * Maps a wall post resource onto fields through Moshi and resolves its author profile as a to-one
 * relationship against the owning document on each call. Ids, counts and the creation time are
 * primitives, so absent keys read as 0. link_id is boxed and stays null when omitted.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "posts": a wall post with the profile of its author.
 */
@JsonApi(type = "posts")
public class PostJsonApi extends Resource {

    @Json(name = "event_id")
    private long eventId;

    @Json(name = "component_id")
    private long componentId;

    @Json(name = "attendee_id")
    private long attendeeId;

    private String caption;

    @Json(name = "picture_url")
    private String pictureUrl;

    @Json(name = "created_at")
    private long createdAt;

    /**
     * link_type and link_id together name what the post links to; the class does not check that
     * both or neither are set.
     */
    @Json(name = "link_type")
    private String linkType;

    @Json(name = "link_id")
    private Long linkId;

    @Json(name = "comment_count")
    private int commentCount;

    @Json(name = "like_count")
    private int likeCount;

    /**
     * This is the author linkage only; attendee_id above is a separate plain attribute and is not
     * compared with it.
     */
    private HasOne<ProfileJsonApi> profile;

    public long getEventId() {
        return eventId;
    }

    public long getComponentId() {
        return componentId;
    }

    public long getAttendeeId() {
        return attendeeId;
    }

    public String getCaption() {
        return caption;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getLinkType() {
        return linkType;
    }

    public Long getLinkId() {
        return linkId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /** The related resource, or null when the document lacks it. */
    public ProfileJsonApi getProfile() {
        return profile != null ? profile.get(getDocument()) : null;
    }
}
