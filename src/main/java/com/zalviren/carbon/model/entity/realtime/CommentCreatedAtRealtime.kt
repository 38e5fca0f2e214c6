package com.zalviren.carbon.model.entity.realtime

/**
 * A comment change with its creation time and the post it belongs to.
 */
open class CommentCreatedAtRealtime : CreatedAtRealtime() {
    var postId: Long = 0
}
