package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * How many votes an option of a poll got.
 */
@RealmClass
open class PollResult : RealmModel {
    @PrimaryKey
    @Json(name = "option_id")
    @SerializedName("option_id")
    var optionId: Long = 0

    var count: Int = 0
    var percentage: Float = 0f
}
