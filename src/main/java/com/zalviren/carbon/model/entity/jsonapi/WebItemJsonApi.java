package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "web_items".
 */
@JsonApi(type = "web_items")
public class WebItemJsonApi extends Resource {
}
