/*
 * Stores a question's body, status and author profile as a Realm object and orders questions by
 * update time. The companion maps JSON:API question models to Question objects and attaches the
 * author profile only when a matching mini attendee is found. Identity is the primary key id
 * alone. questionState and updateType live only in memory, because both Realm and Firestore skip
 * them.
 */
package com.zalviren.carbon.model.entity

import com.zalviren.carbon.model.entity.jsonapi.QuestionJsonApi
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.google.firebase.firestore.Exclude
import com.google.gson.annotations.SerializedName
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import io.realm.RealmModel
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Question() : RealmModel, Comparable<Question> {
    @PrimaryKey
    var id: Long = 0

    var body: String? = null
    var status: String? = null

    @RealmInteractorImpl.SkipDelete
    var profile: Profile? = null

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    @Ignore
    @Exclude
    @get:Exclude
    var questionState = 0

    @Ignore
    @Exclude
    @get:Exclude
    var updateType: String? = null

    /**
     * The init block runs before this body, so the given id replaces the -1.
     */
    constructor(id: Long) : this() {
        this.id = id
    }

    // Newest first
    override fun compareTo(other: Question) = other.updatedAt.compareTo(updatedAt)

    init {
        id = -1
    }

    /**
     * Only the id counts, so an edited copy with a newer updatedAt still equals the original.
     */
    override fun equals(other: Any?): Boolean {
        return other is Question && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        /**
         * Returns null for null input or an empty id. For example, an id of "7" gives Question(7)
         * with body, status and updatedAt copied. A non-numeric id makes toLong throw.
         */
        @JvmStatic
        fun fromJsonApi(questionJsonApi: QuestionJsonApi?): Question? {
            if (questionJsonApi != null) {
                val jsonApiId = questionJsonApi.id
                if (TextUtilsFrame.isNotEmpty(jsonApiId)) {
                    val id = jsonApiId.toLong()
                    val questionModel = Question(id).apply {
                        this.body = questionJsonApi.body
                        this.status = questionJsonApi.status
                        this.updatedAt = questionJsonApi.updatedAt
                    }
                    val questionPollMiniAttendeeJsonApi = questionJsonApi.getMiniAttendee(jsonApiId.toLong())
                    // When no mini attendee matches, profile stays null.
                    if (questionPollMiniAttendeeJsonApi != null) {
                        val profileHolderJsonApi = questionPollMiniAttendeeJsonApi.getProfileHolder()
                        questionModel.profile = profileHolderJsonApi.profile
                    }
                    return questionModel
                }
            }
            return null
        }

        /**
         * Entries that map to null are dropped, so three inputs with one null give a list of two.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<QuestionJsonApi?>): List<Question> {
            val modelList: MutableList<Question> = ArrayList()
            if (ListUtils.isNotEmpty(inputJsonApiList)) {
                for (inputJsonApi in inputJsonApiList) {
                    fromJsonApi(inputJsonApi)?.let {
                        modelList.add(it)
                    }
                }
            }
            return modelList
        }
    }
}
