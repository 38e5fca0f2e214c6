/*
 * Stores a speaker's name, picture url and order value as listed on a session. It has no setters
 * or converter, so values come only from deserialization or Realm.
 */
package com.zalviren.carbon.model.entity;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * The name and picture of a session speaker, as listed on the session.
 */
@RealmClass
public class MiniSpeaker implements RealmModel {
    /**
     * Primary key. No getter exposes it.
     */
    @PrimaryKey
    private long id;

    private String name;

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    private String pictureUrl;

    @Json(name = "order_value")
    @SerializedName("order_value")
    private int orderValue;

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getOrderValue() {
        return orderValue;
    }
}
