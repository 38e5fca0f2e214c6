package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "meetings".
 */
@JsonApi(type = "meetings")
public class MeetingJsonApi extends Resource {
}
