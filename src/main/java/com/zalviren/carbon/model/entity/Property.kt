package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * One named value (optionally a button with a url) of a property group.
 */
@RealmClass
open class Property : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var name: String? = null
    var value: String? = null

    @Json(name = "button_url")
    @SerializedName("button_url")
    var buttonUrl: String? = null

    @Json(name = "order_value")
    @SerializedName("order_value")
    var orderValue: Int = 0
}
