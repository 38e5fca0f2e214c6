package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "comments".
 */
@JsonApi(type = "comments")
public class CommentJsonApi extends Resource {
}
