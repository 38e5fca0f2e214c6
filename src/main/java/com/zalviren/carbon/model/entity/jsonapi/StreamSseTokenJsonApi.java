package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "stream_sse_tokens": the tokens of a stream's server-sent events, main and
 * secondary.
 */
@JsonApi(type = "stream_sse_tokens")
public class StreamSseTokenJsonApi extends Resource {

    private String token;

    @Json(name = "token_secondary")
    private String tokenSecondary;

    public String getToken() {
        return token;
    }

    public String getTokenSecondary() {
        return tokenSecondary;
    }
}
