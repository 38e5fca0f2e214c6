package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A poll: its question, the options to choose from and, when shared, the results.
 */
@RealmClass
open class Poll() : RealmModel {

    constructor(id: Long) : this() {
        this.id = id
    }

    @PrimaryKey
    var id: Long = 0

    var question: String = ""

    @Json(name = "choice_type")
    @SerializedName("choice_type")
    var choiceType: String = ""

    @Json(name = "is_share_results")
    @SerializedName("is_share_results")
    var isShareResults: Boolean = false

    @Json(name = "order_value")
    @SerializedName("order_value")
    var orderValue: Int = 0

    var options: RealmList<PollOption> = RealmList()
    var results: RealmList<PollResult> = RealmList()
}
