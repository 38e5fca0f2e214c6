/*
 * Filled through setters: token and provider go out under their own names, while notificationKey
 * is renamed notification_key by its annotation.
 */
package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of signing in with a provider token.
 */
public class LoginRequest {

    private String token;

    private String provider;

    @Json(name = "notification_key")
    private String notificationKey;

    public void setToken(String token) {
        this.token = token;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setNotificationKey(String notificationKey) {
        this.notificationKey = notificationKey;
    }
}
