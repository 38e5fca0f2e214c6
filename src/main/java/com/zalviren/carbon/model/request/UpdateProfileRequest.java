/*
 * Profile update body set entirely through one constructor; annotated fields use snake_case names,
 * such as picture_url.
 */
package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of changing the profile's details.
 */
public class UpdateProfileRequest {

    @Json(name = "first_name")
    private String firstName;

    @Json(name = "last_name")
    private String lastName;

    private String title;

    private String company;

    private String bio;

    @Json(name = "place_address")
    private String placeAddress;

    @Json(name = "place_id")
    private String placeId;

    @Json(name = "picture_url")
    private String pictureUrl;

    /**
     * All eight parameters are Strings, so passing them out of order still compiles but sends
     * values under the wrong keys. Keep the order firstName, lastName, title, company, bio,
     * placeAddress, placeId, pictureUrl.
     */
    public UpdateProfileRequest(String firstName, String lastName, String title, String company, String bio, String placeAddress, String placeId, String pictureUrl) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.title = title;
        this.company = company;
        this.bio = bio;
        this.placeAddress = placeAddress;
        this.placeId = placeId;
        this.pictureUrl = pictureUrl;
    }
}
