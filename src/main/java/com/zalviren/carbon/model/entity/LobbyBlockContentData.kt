package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * What a lobby block entry shows: its name, description and picture, or an embedded video.
 */
@RealmClass
open class LobbyBlockContentData : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var name: String? = null

    @Json(name = "display_name")
    @SerializedName("display_name")
    var displayName: String? = null

    @Json(name = "display_description")
    @SerializedName("display_description")
    var displayDescription: String? = null

    @Json(name = "image_url")
    @SerializedName("image_url")
    var imageUrl: String? = null
}
