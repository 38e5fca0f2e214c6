/*
 * Maps a JSON:API "banners" resource for Moshi, with snake_case JSON names mapped to camelCase
 * fields. Its numbers and its flag are boxed types. An absent event_id, target_id, forward_data or
 * order_value therefore stays null, and callers must check for null before unboxing.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "banners": a banner of an event, with where it leads.
 */
@JsonApi(type = "banners")
public class BannerJsonApi extends Resource {

    @Json(name = "event_id")
    private Long eventId;

    private String name;

    @Json(name = "picture_url")
    private String pictureUrl;

    @Json(name = "target_type")
    private String targetType;

    @Json(name = "target_id")
    private Long targetId;

    @Json(name = "target_url")
    private String targetUrl;

    @Json(name = "web_platform")
    private String webPlatform;

    /**
     * A boxed Boolean: null means no value was sent, which is not the same as false.
     */
    @Json(name = "forward_data")
    private Boolean forwardData;

    /**
     * Null when absent. Unboxing it to an int, for example to sort banners, would throw
     * NullPointerException.
     */
    @Json(name = "order_value")
    private Integer orderValue;

    public Long getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getTargetType() {
        return targetType;
    }

    public Long getTargetId() {
        return targetId;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getWebPlatform() {
        return webPlatform;
    }

    public Boolean getForwardData() {
        return forwardData;
    }

    public Integer getOrderValue() {
        return orderValue;
    }
}
