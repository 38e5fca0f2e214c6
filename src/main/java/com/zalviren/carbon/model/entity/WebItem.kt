package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A web page entry of a component.
 */
@RealmClass
open class WebItem : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "component_id")
    @SerializedName("component_id")
    var componentId: Long = 0

    var name: String? = null
    var kind: String? = null
    var url: String? = null
}
