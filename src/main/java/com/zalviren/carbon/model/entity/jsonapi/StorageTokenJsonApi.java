/*
 * Decodes a "storage_tokens" resource whose single "token" attribute the getter returns unchanged;
 * it is null when absent.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "storage_tokens".
 */
@JsonApi(type = "storage_tokens")
public class StorageTokenJsonApi extends Resource {

    @Json(name = "token")
    private String token;

    public String getToken() {
        return token;
    }
}
