package com.zalviren.carbon.model.entity.realtime

/**
 * A change of a group-related record (track, category, …) of an event.
 */
open class GroupRelatedRealtime : RealTime()
