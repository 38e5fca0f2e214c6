package com.zalviren.carbon.model.entity.realtime

/**
 * A change limited to the attendees of some groups; no group ids means everyone.
 */
open class GroupIdsRealtime : RealTime() {
    var groupIds: List<Long>? = null
}
