/*
 * Maps a JSON:API "components" resource for Moshi. The id comes from Resource and the attributes
 * from the fields here. The numeric attributes are boxed, so any that is absent stays null.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;
import com.zalviren.carbon.model.entity.Settings;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "components": a component (tab) of an event, with its settings.
 */
@JsonApi(type = "components")
public class ComponentJsonApi extends Resource {

    @Json(name = "event_id")
    private Long eventId;

    @Json(name = "type_id")
    private Integer typeId;

    @Json(name = "feature_type_id")
    private Integer featureTypeId;

    private String name;

    @Json(name = "order_value")
    private Integer orderValue;

    /**
     * Parsed as an embedded Settings object inside the attributes, not as a related resource. It
     * therefore needs no document lookup.
     */
    private Settings settings;

    public Long getEventId() {
        return eventId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Integer getFeatureTypeId() {
        return featureTypeId;
    }

    public String getName() {
        return name;
    }

    public Integer getOrderValue() {
        return orderValue;
    }

    public Settings getSettings() {
        return settings;
    }
}
