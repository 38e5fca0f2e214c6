package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "session_exchange_rates": the user's rating of a session.
 */
@JsonApi(type = "session_exchange_rates")
public class SessionExchangeRateJsonApi extends Resource {

    private Float rating;

    public Float getRating() {
        return rating;
    }
}
