package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.SessionExchangeJsonApi
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * What the attendee did with a session: joined it, set a reminder (minutes before, 0 for none),
 * rated it, kept a note on it.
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

    var note: String? = null

    companion object {
        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: SessionExchangeJsonApi?): SessionExchange? {
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return SessionExchange().apply {
                this.id = id!!.toLong()
                sessionId = jsonApi.getSessionId() ?: 0
                isAttending = jsonApi.isAttending() ?: false
                reminderTime = jsonApi.getReminderTime() ?: 0
                rating = jsonApi.getRating() ?: 0f
                review = jsonApi.getReview()
                isRatingAnonymous = jsonApi.isRatingAnonymous() ?: false
                note = jsonApi.getNote()
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<SessionExchangeJsonApi>?): List<SessionExchange> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
