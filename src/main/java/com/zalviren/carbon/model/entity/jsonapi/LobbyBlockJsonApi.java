/*
 * Maps a lobby block resource onto boxed fields through Moshi, so any attribute the server omits
 * reads as null. The settings arrive as one embedded object, not a relationship.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;
import com.zalviren.carbon.model.entity.LobbyBlockSettings;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "lobby_blocks": a block of the lobby, with its settings.
 */
@JsonApi(type = "lobby_blocks")
public class LobbyBlockJsonApi extends Resource {

    @Json(name = "component_id")
    private Long componentId;

    @Json(name = "block_type")
    private String blockType;

    private String name;

    @Json(name = "is_active")
    private Boolean isActive;

    /**
     * Integer, not int, so a missing order_value stays null instead of reading as 0.
     */
    @Json(name = "order_value")
    private Integer orderValue;

    private LobbyBlockSettings settings;

    public Long getComponentId() {
        return componentId;
    }

    public String getBlockType() {
        return blockType;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the Boolean directly, so unboxing an absent is_active throws NullPointerException.
     */
    public Boolean isActive() {
        return isActive;
    }

    public Integer getOrderValue() {
        return orderValue;
    }

    public LobbyBlockSettings getSettings() {
        return settings;
    }
}
