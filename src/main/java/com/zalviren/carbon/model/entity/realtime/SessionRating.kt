package com.zalviren.carbon.model.entity.realtime

/**
 * The new rating figures of session id.
 */
open class SessionRating : RealTime() {
    var averageRating: Float = 0f
    var ratingCount: Long = 0
}
