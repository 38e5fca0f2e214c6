/*
 * Filled by setters; caption keeps its name, while pictureUrl is sent as picture_url.
 */
package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of a new wall post.
 */
public class PostCreateRequest {

    private String caption;

    @Json(name = "picture_url")
    private String pictureUrl;

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
