package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "login_methods": how users of this app sign in.
 */
@JsonApi(type = "login_methods")
public class LoginMethodJsonApi extends Resource {

    @Json(name = "login_method")
    private String loginMethod;

    public String getLoginMethod() {
        return loginMethod;
    }
}
