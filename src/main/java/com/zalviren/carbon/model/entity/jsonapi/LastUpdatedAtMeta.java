package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

/**
 * Meta of a changed-since list: when the list last changed.
 */
public class LastUpdatedAtMeta {

    @Json(name = "last_updated_at")
    private long lastUpdatedAt;

    public long getLastUpdatedAt() {
        return lastUpdatedAt;
    }
}
