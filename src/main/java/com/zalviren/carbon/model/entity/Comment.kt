package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.zalviren.carbon.provider.helper.ProfileHelper
import com.zalviren.carbon.model.entity.jsonapi.CommentJsonApi
import com.drarerex.frame.provider.utils.TextUtilsFrame
import io.realm.RealmModel
import io.realm.annotations.Ignore
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A comment on a wall post, written by attendee attendeeId (profile profileId).
 */
@RealmClass
open class Comment() : RealmModel {

    constructor(id: Long) : this() {
        this.id = id
    }

    @PrimaryKey
    var id: Long = 0

    @Index
    @Json(name = "post_id")
    @SerializedName("post_id")
    var postId: Long = 0

    @Index
    @Json(name = "attendee_id")
    @SerializedName("attendee_id")
    var attendeeId: Long = 0

    @Json(name = "profile_id")
    @SerializedName("profile_id")
    var profileId: Long = 0

    var body: String? = null

    @Json(name = "created_at")
    @SerializedName("created_at")
    var createdAt: Long = 0

    /**
     * The profile that came with the comment; not stored here.
     */
    @Ignore
    private var holder: ProfileHolder? = null

    /**
     * The profile that came with the comment, else the stored one, else an unknown profile.
     */
    var profileHolder: ProfileHolder
        get() = holder ?: ProfileHolder(ProfileHelper.getProfile(profileId) ?: Profile.getUnknownProfile(profileId))
        set(value) {
            holder = value
            profileId = value.profile.id
        }

    fun getProfile(): Profile = profileHolder.profile

    companion object {
        // Reads CommentJsonApi: getPostId(), getAttendeeId(), getCreatedAt() long, getBody()
        // (attributes), getProfile() a BaseMiniProfileJsonApiModel (relationship).

        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: CommentJsonApi?): Comment? {
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return Comment(id!!.toLong()).apply {
                postId = jsonApi.getPostId()
                attendeeId = jsonApi.getAttendeeId()
                createdAt = jsonApi.getCreatedAt()
                body = jsonApi.getBody()
                profileHolder = ProfileHolder(Profile.fromMiniJsonApi(jsonApi.getProfile()))
            }
        }

        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<CommentJsonApi>?): List<Comment> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
