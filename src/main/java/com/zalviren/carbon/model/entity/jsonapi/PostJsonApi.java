package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "posts".
 */
@JsonApi(type = "posts")
public class PostJsonApi extends Resource {
}
