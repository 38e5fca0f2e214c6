package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "announcements".
 */
@JsonApi(type = "announcements")
public class AnnouncementJsonApi extends Resource {
}
