package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "polls".
 */
@JsonApi(type = "polls")
public class PollJsonApi extends Resource {
}
