package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "video_rooms".
 */
@JsonApi(type = "video_rooms")
public class VideoRoomJsonApi extends Resource {
}
