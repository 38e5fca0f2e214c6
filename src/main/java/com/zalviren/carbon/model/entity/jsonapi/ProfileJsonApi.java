package com.zalviren.carbon.model.entity.jsonapi;

import com.zalviren.carbon.model.entity.jsonapi.base.BaseProfileJsonApiModel;

import moe.banana.jsonapi2.JsonApi;

/**
 * JSON:API resource "profiles".
 */
@JsonApi(type = "profiles")
public class ProfileJsonApi extends BaseProfileJsonApiModel {
}
