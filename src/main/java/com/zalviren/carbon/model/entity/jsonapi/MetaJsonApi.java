package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonBuffer;

/**
 * Top-level meta of a JSON:API document: the result code, title and detail, and a Firebase token.
 */
public class MetaJsonApi {

    private String code;
    private String title;
    private String detail;

    @Json(name = "firebase_token")
    private String firebaseToken;

    private transient JsonBuffer meta;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setMeta(JsonBuffer meta) {
        this.meta = meta;
    }
}
