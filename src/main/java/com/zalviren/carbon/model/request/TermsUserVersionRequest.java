package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of accepting a version of the terms of service.
 */
public class TermsUserVersionRequest {

    @Json(name = "terms_version_id")
    private long termsVersionId;

    public TermsUserVersionRequest(long termsVersionId) {
        this.termsVersionId = termsVersionId;
    }
}
