package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "video_chats": a video chat started by a user from a chat message.
 */
@JsonApi(type = "video_chats")
public class VideoChatJsonApi extends Resource {

    @Json(name = "user_id")
    private Long userId;

    @Json(name = "message_id")
    private String messageId;

    public Long getUserId() {
        return userId;
    }

    public String getMessageId() {
        return messageId;
    }
}
