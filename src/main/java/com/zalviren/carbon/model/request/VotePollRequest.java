package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of voting in a poll: the chosen option.
 */
public class VotePollRequest {

    @Json(name = "option_id")
    private Long optionId;

    public VotePollRequest(Long optionId) {
        this.optionId = optionId;
    }
}
