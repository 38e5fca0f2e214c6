/*
 * Decodes a "wall_attendee_specifics" resource into three arrays of post ids: commented, liked and
 * reported posts.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "wall_attendee_specifics": the wall posts the attendee commented, liked and
 * reported.
 */
@JsonApi(type = "wall_attendee_specifics")
public class WallAttendeeSpecificJsonApi extends Resource {

    /**
     * Starts as an empty array, so the getter returns an empty array rather than null when the
     * attribute is missing; the other two arrays work the same way.
     */
    @Json(name = "commented_post_ids")
    private Long[] commentedPostIds = new Long[0];

    @Json(name = "liked_post_ids")
    private Long[] likedPostIds = new Long[0];

    @Json(name = "reported_post_ids")
    private Long[] reportedPostIds = new Long[0];

    public Long[] getCommentedPostIds() {
        return commentedPostIds;
    }

    public Long[] getLikedPostIds() {
        return likedPostIds;
    }

    public Long[] getReportedPostIds() {
        return reportedPostIds;
    }
}
