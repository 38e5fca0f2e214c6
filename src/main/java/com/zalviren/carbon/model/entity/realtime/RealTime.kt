package com.zalviren.carbon.model.entity.realtime

/**
 * One change entry read from the realtime database ("all" and "single_item" lists). type 2 marks a
 * removal.
 */
open class RealTime {
    var id: Long = 0
    var eventId: Long = 0
    var componentId: Long = 0
    var type: Int = 0
    var lastUpdatedAt: Long = 0
    var isNotifyUser: Boolean = false
}
