package com.zalviren.carbon.model.entity.realtime

import com.google.gson.annotations.SerializedName

/**
 * One change entry read from the realtime database ("all" and "single_item" lists). type 2 marks a
 * removal.
 */
open class RealTime {
    var id: Long = 0
    @SerializedName("event_id")
    var eventId: Long = 0
    @SerializedName("component_id")
    var componentId: Long = 0
    var type: Int = 0
    @SerializedName("last_updated_at")
    var lastUpdatedAt: Long = 0
    @SerializedName("notify_user")
    var isNotifyUser: Boolean = false
}
