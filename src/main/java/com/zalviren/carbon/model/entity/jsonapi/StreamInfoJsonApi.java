package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "stream_infos".
 */
@JsonApi(type = "stream_infos")
public class StreamInfoJsonApi extends Resource {
}
