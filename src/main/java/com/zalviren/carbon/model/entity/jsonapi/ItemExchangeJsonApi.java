/*
 * Carries the user's own record for one item, read by Moshi from a JSON:API resource object. Every
 * field is boxed, so each one the server omits stays null.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "item_exchanges": the user's bookmark, note, rating and review of an item.
 */
@JsonApi(type = "item_exchanges")
public class ItemExchangeJsonApi extends Resource {

    @Json(name = "item_id")
    private Long itemId;

    @Json(name = "is_bookmark")
    private Boolean isBookmark;

    private String note;

    private Float rating;

    private String review;

    @Json(name = "is_rating_anonymous")
    private Boolean isRatingAnonymous;

    public Long getItemId() {
        return itemId;
    }

    /**
     * Returns the Boolean itself, so auto-unboxing a null into boolean throws
     * NullPointerException.
     */
    public Boolean isBookmark() {
        return isBookmark;
    }

    public String getNote() {
        return note;
    }

    public Float getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public Boolean isRatingAnonymous() {
        return isRatingAnonymous;
    }
}
