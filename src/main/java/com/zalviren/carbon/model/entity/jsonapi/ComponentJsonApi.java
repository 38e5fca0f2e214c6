package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "components".
 */
@JsonApi(type = "components")
public class ComponentJsonApi extends Resource {
}
