package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "sessions".
 */
@JsonApi(type = "sessions")
public class SessionJsonApi extends Resource {
}
