package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The name and picture of a session speaker, as listed on the session.
 */
@RealmClass
open class MiniSpeaker : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var name: String? = null

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    var pictureUrl: String? = null

    @Json(name = "order_value")
    @SerializedName("order_value")
    var orderValue: Int = 0
}
