package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

/**
 * Meta of a comment deletion: whether the comment still exists.
 */
public class DeleteCommentMeta {

    @Json(name = "comment_exists")
    private boolean commentExists;

    public boolean getCommentExists() {
        return commentExists;
    }
}
