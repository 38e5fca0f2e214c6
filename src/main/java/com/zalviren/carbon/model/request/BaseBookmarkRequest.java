/*
 * JSON body with one flag, filled by its setter before sending.
 */
package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of bookmarking or unbookmarking.
 */
public class BaseBookmarkRequest {

    /**
     * Written as is_bookmarked; as a primitive it stays false unless set.
     */
    @Json(name = "is_bookmarked")
    private boolean bookmark;

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }
}
