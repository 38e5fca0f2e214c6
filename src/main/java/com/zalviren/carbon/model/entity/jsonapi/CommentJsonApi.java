package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "comments": a comment on a wall post with the profile of its author.
 */
@JsonApi(type = "comments")
public class CommentJsonApi extends Resource {

    @Json(name = "post_id")
    private long postId;

    @Json(name = "attendee_id")
    private long attendeeId;

    @Json(name = "created_at")
    private long createdAt;

    private String body;

    private HasOne<ProfileJsonApi> profile;

    public long getPostId() {
        return postId;
    }

    public long getAttendeeId() {
        return attendeeId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getBody() {
        return body;
    }

    /** The related resource, or null when the document lacks it. */
    public ProfileJsonApi getProfile() {
        return profile != null ? profile.get(getDocument()) : null;
    }
}
