package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "terms_versions": the current terms of service version and whether it must be confirmed.
 */
@JsonApi(type = "terms_versions")
public class TermsVersionJsonApi extends Resource {

    @Json(name = "current_version")
    private String currentVersion;

    @Json(name = "is_confirm_required")
    private Boolean isConfirmRequired;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public Boolean isConfirmRequired() {
        return isConfirmRequired;
    }
}
