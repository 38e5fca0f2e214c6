package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of changing the user: the device's notification key.
 */
public class UpdateUserRequest {

    @Json(name = "notification_key")
    private String notificationKey;

    public void setNotificationKey(String notificationKey) {
        this.notificationKey = notificationKey;
    }
}
