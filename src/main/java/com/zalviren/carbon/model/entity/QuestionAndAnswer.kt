/*
 * Keeps the Q&A switches of one target as a Realm row and maps the API's data into it, singly or
 * as a list. The list form calls the single form on each entry and keeps only non-null results, so
 * a null list gives an empty list and entries with a null or empty id drop out without error.
 */
package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.QuestionAndAnswerJsonApi
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The Q&A switches of a session or live stream (targetType/targetId).
 */
@RealmClass
open class QuestionAndAnswer : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "target_id")
    @SerializedName("target_id")
    var targetId: Long? = null

    @Json(name = "target_type")
    @SerializedName("target_type")
    var targetType: String? = null

    @Json(name = "is_enabled")
    @SerializedName("is_enabled")
    var isEnabled: Boolean = false

    @Json(name = "is_moderation_enabled")
    @SerializedName("is_moderation_enabled")
    var isModerationEnabled: Boolean = false

    @Json(name = "is_anonymous_enabled")
    @SerializedName("is_anonymous_enabled")
    var isAnonymousEnabled: Boolean = false

    companion object {
        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: QuestionAndAnswerJsonApi?): QuestionAndAnswer? {
            // The safe call gives a null id for a null input, which the check below then rejects
            // along with the null input itself.
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return QuestionAndAnswer().apply {
                this.id = id!!.toLong()
                targetId = jsonApi.getTargetId()
                targetType = jsonApi.getTargetType()
                // Each switch falls back to false when the API gives null, so a missing flag reads
                // as off, while targetId keeps null as it came.
                isEnabled = jsonApi.isEnabled() ?: false
                isModerationEnabled = jsonApi.isModerationEnabled() ?: false
                isAnonymousEnabled = jsonApi.isAnonymousEnabled() ?: false
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<QuestionAndAnswerJsonApi>?): List<QuestionAndAnswer> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
