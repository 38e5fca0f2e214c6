package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "poll_answers": the option the user chose in a poll.
 */
@JsonApi(type = "poll_answers")
public class PollAnswerJsonApi extends Resource {

    @Json(name = "poll_id")
    private Long pollId;

    @Json(name = "option_id")
    private Long optionId;

    public Long getPollId() {
        return pollId;
    }

    public Long getOptionId() {
        return optionId;
    }
}
