package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

/**
 * Meta of the custom and SSO token responses.
 */
public class CustomLoginMeta {

    @Json(name = "custom_token")
    private String customToken;

    public String getCustomToken() {
        return customToken;
    }
}
