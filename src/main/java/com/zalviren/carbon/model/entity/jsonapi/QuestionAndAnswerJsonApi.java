package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "question_and_answers".
 */
@JsonApi(type = "question_and_answers")
public class QuestionAndAnswerJsonApi extends Resource {
}
