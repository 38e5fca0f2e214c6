package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of a Q&A question, asked anonymously or not.
 */
public class QARequest {

    private String body;

    @Json(name = "is_anonymous")
    private boolean isAnonymous;

    public QARequest(String body, boolean isAnonymous) {
        this.body = body;
        this.isAnonymous = isAnonymous;
    }
}
