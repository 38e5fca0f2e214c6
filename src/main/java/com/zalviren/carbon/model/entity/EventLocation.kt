package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * Where and when an event takes place; times are in milliseconds, read in the location's
 * timezone.
 */
@RealmClass
open class EventLocation : RealmModel {
    var address: String? = null
    var timezone: String = ""

    @Json(name = "start_time")
    @SerializedName("start_time")
    var startTime: Long? = null

    @Json(name = "end_time")
    @SerializedName("end_time")
    var endTime: Long? = null
}
