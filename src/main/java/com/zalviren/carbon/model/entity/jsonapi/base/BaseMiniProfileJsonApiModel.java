/*
 * Base for profile resources that holds the short attributes, which Moshi fills by their
 * snake_case names. BaseProfileJsonApiModel extends it with bio, place and accounts. It is
 * abstract and carries no @JsonApi type of its own.
 */
package com.zalviren.carbon.model.entity.jsonapi.base;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.Resource;

/**
 * The short form of a profile resource: names, title, company and picture.
 */
public abstract class BaseMiniProfileJsonApiModel extends Resource {

    /**
     * Boxed, so it is null when "user_id" is absent.
     */
    @Json(name = "user_id")
    private Long userId;

    @Json(name = "first_name")
    private String firstName;

    @Json(name = "last_name")
    private String lastName;

    private String title;
    private String company;

    @Json(name = "picture_url")
    private String pictureUrl;

    /**
     * Primitive flag: a missing "is_deleted" reads as false.
     */
    @Json(name = "is_deleted")
    private boolean isDeleted;

    public Long getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public boolean isDeleted() {
        return isDeleted;
    }
}
