package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of asking a user for a connection.
 */
public class AddConnectionRequest {

    @Json(name = "user_id")
    private long userId;

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
