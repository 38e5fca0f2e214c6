/*
 * Stores a meeting for Realm, keyed by id. fromJsonApi checks the id, creates the entity through
 * the id constructor, then copies every other attribute from the MeetingJsonApi as is. The list
 * overload drops entries that convert to null.
 */
package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.MeetingJsonApi
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A meeting proposed by profile sourceId to profile targetId in a conversation.
 */
@RealmClass
open class Meeting() : RealmModel {

    /**
     * Sets the primary key at construction. fromJsonApi relies on this rather than assigning id
     * afterwards.
     */
    constructor(id: Long) : this() {
        this.id = id
    }

    @PrimaryKey
    var id: Long = 0

    @Json(name = "source_id")
    @SerializedName("source_id")
    var sourceId: Long = 0

    @Json(name = "target_id")
    @SerializedName("target_id")
    var targetId: Long = 0

    /**
     * Unlike sourceId and targetId, the conversation is referenced by a string id, which is null
     * by default.
     */
    @Json(name = "conversation_id")
    @SerializedName("conversation_id")
    var conversationId: String? = null

    var name: String? = null

    @Json(name = "start_time")
    @SerializedName("start_time")
    var startTime: Long = 0

    var duration: Long = 0
    var location: String? = null
    var timezone: String? = null

    @Json(name = "is_responded")
    @SerializedName("is_responded")
    var isResponded: Boolean = false

    companion object {
        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: MeetingJsonApi?): Meeting? {
            // For example, an id "42" gives a Meeting with id 42, while "" or a null id returns
            // null before anything is built.
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return Meeting(id!!.toLong()).apply {
                // Unlike the id, the other attributes are copied without checks or fallbacks.
                sourceId = jsonApi.sourceId
                targetId = jsonApi.targetId
                conversationId = jsonApi.conversationId
                name = jsonApi.name
                startTime = jsonApi.startTime
                duration = jsonApi.duration
                location = jsonApi.location
                timezone = jsonApi.timezone
                isResponded = jsonApi.isResponded
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<MeetingJsonApi>?): List<Meeting> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
