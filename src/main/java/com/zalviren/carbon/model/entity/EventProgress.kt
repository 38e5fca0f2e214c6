package com.zalviren.carbon.model.entity

/**
 * How far loading (or removing) an event has got: current steps done out of total.
 */
open class EventProgress(
    val total: Int,
    val current: Int?,
) {
    var event: Event? = null

    constructor(event: Event?, total: Int, current: Int) : this(total, current) {
        this.event = event
    }
}
