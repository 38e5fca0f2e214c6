/*
 * Stores a moderator of a video room in Realm, keyed by id and linked to a user and a profile.
 * Gson and Moshi read user_id and profile_id under their snake_case names.
 */
package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A moderator of a video room.
 */
@RealmClass
open class VideoRoomModerator : RealmModel {
    @PrimaryKey
    var id: Long = 0

    /**
     * Nullable, unlike profileId, which stays 0 when no value is set.
     */
    @Json(name = "user_id")
    @SerializedName("user_id")
    var userId: Long? = null

    @Json(name = "profile_id")
    @SerializedName("profile_id")
    var profileId: Long = 0
}
