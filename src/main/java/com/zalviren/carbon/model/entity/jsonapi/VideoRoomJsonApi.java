/*
 * Decodes a "video_rooms" resource of a component; SessionJsonApi.getVideoRooms resolves session
 * links to these resources. Every field is a boxed type, so each getter returns null for a missing
 * attribute rather than 0 or false.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "video_rooms": a video room of a component.
 */
@JsonApi(type = "video_rooms")
public class VideoRoomJsonApi extends Resource {

    @Json(name = "component_id")
    private Long componentId;

    private String name;

    @Json(name = "picture_url")
    private String pictureUrl;

    private String description;

    /**
     * Capacity and isFull are separate attributes; isFull is not computed from capacity here.
     */
    private Integer capacity;

    private String status;

    /**
     * Ordering value as sent; nothing here sorts by it.
     */
    @Json(name = "order_value")
    private Integer orderValue;

    @Json(name = "is_full")
    private Boolean isFull;

    public Long getComponentId() {
        return componentId;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getDescription() {
        return description;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public String getStatus() {
        return status;
    }

    public Integer getOrderValue() {
        return orderValue;
    }

    public Boolean isFull() {
        return isFull;
    }
}
