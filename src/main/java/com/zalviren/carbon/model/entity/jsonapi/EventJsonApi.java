package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "events".
 */
@JsonApi(type = "events")
public class EventJsonApi extends Resource {
}
