package com.zalviren.carbon.model.entity.realtime

/**
 * A change that carries the creation time of the changed record.
 */
open class CreatedAtRealtime : RealTime() {
    var createdAt: Long = 0
}
