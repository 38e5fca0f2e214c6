package com.zalviren.carbon.model.entity.jsonapi;

import com.zalviren.carbon.model.entity.jsonapi.base.BaseProfileJsonApiModel;

import moe.banana.jsonapi2.JsonApi;

/**
 * JSON:API resource "continues": the profile a sign-in continues with, and its email.
 */
@JsonApi(type = "continues")
public class ContinueJsonApi extends BaseProfileJsonApiModel {

    private String email;

    public String getEmail() {
        return email;
    }
}
