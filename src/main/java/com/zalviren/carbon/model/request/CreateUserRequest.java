/*
 * Serializable body built one field at a time through setters. Moshi writes each field under its
 * own name or, where annotated, under the snake_case name given. Any setter left uncalled leaves
 * its field null.
 */
package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of creating a user and its profile after signing in with a provider.
 */
public class CreateUserRequest {

    private String token;

    private String provider;

    /**
     * Sent as provider_uid; it goes with the provider and token fields above.
     */
    @Json(name = "provider_uid")
    private String providerUid;

    /**
     * Sent as notification_key.
     */
    @Json(name = "notification_key")
    private String notificationKey;

    /**
     * first_name and last_name use snake_case keys, like the other annotated fields below.
     */
    @Json(name = "first_name")
    private String firstName;

    @Json(name = "last_name")
    private String lastName;

    private String title;

    private String company;

    private String bio;

    @Json(name = "picture_url")
    private String pictureUrl;

    @Json(name = "place_address")
    private String placeAddress;

    @Json(name = "place_id")
    private String placeId;

    public void setToken(String token) {
        this.token = token;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderUid(String providerUid) {
        this.providerUid = providerUid;
    }

    public void setNotificationKey(String notificationKey) {
        this.notificationKey = notificationKey;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPlaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
