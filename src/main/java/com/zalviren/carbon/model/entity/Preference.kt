package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A key/value setting attached to an event (linkType/linkId say what it belongs to).
 */
@RealmClass
open class Preference : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "link_type")
    @SerializedName("link_type")
    var linkType: String? = null

    @Json(name = "link_id")
    @SerializedName("link_id")
    var linkId: Long = 0

    var key: String? = null
    var value: String? = null
}
