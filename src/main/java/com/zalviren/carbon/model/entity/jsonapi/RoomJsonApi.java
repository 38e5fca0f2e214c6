package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "rooms": the chat room of two users.
 */
@JsonApi(type = "rooms")
public class RoomJsonApi extends Resource {

    @Json(name = "room_id")
    private String roomId;

    public String getRoomId() {
        return roomId;
    }
}
