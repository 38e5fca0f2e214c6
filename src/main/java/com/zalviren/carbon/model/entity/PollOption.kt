package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * One option of a poll and whether the attendee picked it.
 */
@RealmClass
open class PollOption : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var value: String = ""

    @Json(name = "is_answered")
    @SerializedName("is_answered")
    var isAnswered: Boolean = false

    var percentage: Float = 0f
}
