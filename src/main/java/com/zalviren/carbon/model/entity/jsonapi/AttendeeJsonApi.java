package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "attendees".
 */
@JsonApi(type = "attendees")
public class AttendeeJsonApi extends Resource {
}
