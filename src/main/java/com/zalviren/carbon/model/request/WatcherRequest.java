package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of reporting that a stream is watched, in which session.
 */
public class WatcherRequest {

    @Json(name = "platform_event_id")
    private String platformEventId;

    @Json(name = "session_id")
    private long sessionId;

    public WatcherRequest(String platformEventId, long sessionId) {
        this.platformEventId = platformEventId;
        this.sessionId = sessionId;
    }
}
