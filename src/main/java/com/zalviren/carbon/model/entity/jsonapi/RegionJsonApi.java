package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "regions".
 */
@JsonApi(type = "regions")
public class RegionJsonApi extends Resource {
}
