package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * New times of a session, as sent with a schedule-change notification.
 */
open class SessionUpdate {
    var id: Long = 0

    @Json(name = "start_time")
    @SerializedName("start_time")
    var startTime: Int = 0

    @Json(name = "end_time")
    @SerializedName("end_time")
    var endTime: Int = 0
}
