/*
 * Carries one app review to the server as a plain object, not a Realm row; JSON names are set for
 * both Moshi and Gson, and only the feedback flag must be given when it is built.
 */
package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * An app review sent to the server: whether feedback was given, and what.
 */
open class Review(
    @Json(name = "is_feedback_given")
    @SerializedName("is_feedback_given")
    var isFeedbackGiven: Boolean,
) {
    @Json(name = "event_id")
    @SerializedName("event_id")
    var eventId: Long? = null

    @Json(name = "user_id")
    @SerializedName("user_id")
    var userId: Long? = null

    var feedback: String? = null

    @Json(name = "trigger_type")
    @SerializedName("trigger_type")
    var triggerType: String? = null

    @Json(name = "submit_time")
    @SerializedName("submit_time")
    var submitTime: Long = 0
}
