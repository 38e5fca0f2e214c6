package com.zalviren.carbon.model.entity.realtime

/**
 * The new like count of post id.
 */
open class PostLike : RealTime() {
    var likeCount: Int = 0
}
