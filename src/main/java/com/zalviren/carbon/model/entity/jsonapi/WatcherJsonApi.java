package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "watchers": how many are watching a stream, and whether that count is shown.
 */
@JsonApi(type = "watchers")
public class WatcherJsonApi extends Resource {

    @Json(name = "viewer_count")
    private long viewerCount;

    @Json(name = "viewer_count_enabled")
    private boolean viewerCountEnabled;

    public long getViewerCount() {
        return viewerCount;
    }

    public boolean getViewerCountEnabled() {
        return viewerCountEnabled;
    }
}
