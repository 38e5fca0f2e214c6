/*
 * Maps a JSON:API "announcements" resource for Moshi. The id comes from Resource and the
 * attributes from the fields here, with snake_case JSON names mapped to camelCase fields. Each
 * number is a primitive long, so an absent component_id, post_time or target_id reads as 0 rather
 * than null.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "announcements": an announcement of a component, with where it leads.
 */
@JsonApi(type = "announcements")
public class AnnouncementJsonApi extends Resource {

    @Json(name = "component_id")
    private long componentId;

    private String title;

    private String body;

    @Json(name = "post_time")
    private long postTime;

    /**
     * target_type and target_id together name what the announcement leads to. url and web_platform
     * cover a web link.
     */
    @Json(name = "target_type")
    private String targetType;

    @Json(name = "target_id")
    private long targetId;

    private String url;

    @Json(name = "web_platform")
    private String webPlatform;

    public long getComponentId() {
        return componentId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getTargetType() {
        return targetType;
    }

    public long getTargetId() {
        return targetId;
    }

    public String getUrl() {
        return url;
    }

    public String getWebPlatform() {
        return webPlatform;
    }
}
