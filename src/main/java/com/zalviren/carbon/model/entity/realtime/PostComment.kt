package com.zalviren.carbon.model.entity.realtime

/**
 * The new comment count of post id.
 */
open class PostComment : RealTime() {
    var commentCount: Int = 0
}
