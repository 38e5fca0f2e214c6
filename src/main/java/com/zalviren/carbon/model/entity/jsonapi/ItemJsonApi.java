package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "items".
 */
@JsonApi(type = "items")
public class ItemJsonApi extends Resource {
}
