package com.zalviren.carbon.model.request;

/**
 * Body of rating: the stars given.
 */
public class BaseRateRequest {

    private float rating;

    public void setRating(float rating) {
        this.rating = rating;
    }
}
