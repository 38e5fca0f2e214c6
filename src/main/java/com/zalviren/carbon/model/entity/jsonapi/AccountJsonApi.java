/*
 * Maps a JSON:API "accounts" resource for Moshi. profile_id and type_id are read under their
 * snake_case names, and the three attributes are exposed through getters.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "accounts": one social or contact account of a profile.
 */
@JsonApi(type = "accounts")
public class AccountJsonApi extends Resource {

    /**
     * A primitive field, so it stays 0 when the server sends no profile_id.
     */
    @Json(name = "profile_id")
    private long profileId;

    @Json(name = "type_id")
    private int typeId;

    private String detail;

    public long getProfileId() {
        return profileId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getDetail() {
        return detail;
    }
}
