/*
 * Realm-stored presentation settings for one event, keyed by id. The Moshi @Json and Gson
 * @SerializedName pairs map the same snake_case JSON keys onto the camelCase fields, so either
 * parser fills the object the same way.
 */
package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * How the app presents an event: home layout, pass type, referral switch.
 */
@RealmClass
open class EventApp : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "home_layout")
    @SerializedName("home_layout")
    var homeLayout: String? = null

    @Json(name = "pass_type")
    @SerializedName("pass_type")
    var passType: String? = null

    @Json(name = "refer_enabled")
    @SerializedName("refer_enabled")
    var referEnabled: Boolean = false
}
