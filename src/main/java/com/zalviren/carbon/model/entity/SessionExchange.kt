package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * What the attendee did with a session: joined it, set a reminder (minutes before, 0 for none),
 * rated it.
 */
@RealmClass
open class SessionExchange : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "session_id")
    @SerializedName("session_id")
    var sessionId: Long = 0

    @Json(name = "is_attending")
    @SerializedName("is_attending")
    var isAttending: Boolean = false

    @Json(name = "reminder_time")
    @SerializedName("reminder_time")
    var reminderTime: Int = 0

    var rating: Float = 0f
    var review: String? = null

    @Json(name = "is_rating_anonymous")
    @SerializedName("is_rating_anonymous")
    var isRatingAnonymous: Boolean = false
}
