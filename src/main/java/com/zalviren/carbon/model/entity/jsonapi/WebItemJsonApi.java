/*
 * Decodes a "web_items" resource into the owning component id, name, kind and URL, each returned
 * unchanged by its getter.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "web_items": a web page item of a component.
 */
@JsonApi(type = "web_items")
public class WebItemJsonApi extends Resource {

    /**
     * Boxed, so a missing component id reads as null, not 0.
     */
    @Json(name = "component_id")
    private Long componentId;

    private String name;

    private String kind;

    private String url;

    public Long getComponentId() {
        return componentId;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getUrl() {
        return url;
    }
}
