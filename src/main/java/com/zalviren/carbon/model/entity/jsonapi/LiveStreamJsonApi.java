package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "live_streams".
 */
@JsonApi(type = "live_streams")
public class LiveStreamJsonApi extends Resource {
}
