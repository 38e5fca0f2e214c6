/*
 * CustomTab is a Realm object with no primary key that holds a tab's name, url and web options.
 * forwardData is a nullable Boolean, so an absent forward_data stays null rather than false.
 */
package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * An extra web tab of a session or live stream.
 */
@RealmClass
open class CustomTab : RealmModel {
    var name: String? = null
    var url: String? = null

    @Json(name = "forward_data")
    @SerializedName("forward_data")
    var forwardData: Boolean? = null

    @Json(name = "web_platform")
    @SerializedName("web_platform")
    var webPlatform: String? = null
}
