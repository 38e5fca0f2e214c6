package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "maps".
 */
@JsonApi(type = "maps")
public class MapJsonApi extends Resource {
}
