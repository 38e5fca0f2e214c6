package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "poll_answers".
 */
@JsonApi(type = "poll_answers")
public class PollAnswerJsonApi extends Resource {
}
