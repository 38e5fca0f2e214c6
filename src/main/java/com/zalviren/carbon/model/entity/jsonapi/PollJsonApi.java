/*
 * Maps a poll resource onto fields through Moshi, with the options and results arriving as
 * embedded lists inside the attributes rather than as relationships. The flags and order are
 * boxed, so each stays null when the server omits it.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;
import com.zalviren.carbon.model.entity.PollOption;
import com.zalviren.carbon.model.entity.PollResult;

import java.util.List;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "polls": a poll question with its options and results.
 */
@JsonApi(type = "polls")
public class PollJsonApi extends Resource {

    private String question;

    @Json(name = "choice_type")
    private String choiceType;

    @Json(name = "is_share_results")
    private Boolean isShareResults;

    @Json(name = "order_value")
    private Integer orderValue;

    private List<PollOption> options;

    private List<PollResult> results;

    public String getQuestion() {
        return question;
    }

    public String getChoiceType() {
        return choiceType;
    }

    /**
     * Returns the raw Boolean, so callers unboxing it must handle null for a poll sent without
     * is_share_results.
     */
    public Boolean isShareResults() {
        return isShareResults;
    }

    public Integer getOrderValue() {
        return orderValue;
    }

    public List<PollOption> getOptions() {
        return options;
    }

    public List<PollResult> getResults() {
        return results;
    }
}
