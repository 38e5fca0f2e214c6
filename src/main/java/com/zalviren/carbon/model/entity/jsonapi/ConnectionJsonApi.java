package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "connections".
 */
@JsonApi(type = "connections")
public class ConnectionJsonApi extends Resource {
}
