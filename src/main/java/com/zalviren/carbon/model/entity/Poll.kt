/*
 * Stores a poll for Realm with its options and, when shared, its results. fromJsonApi checks the
 * id, then fills each field with a fallback for missing values: empty strings, false and 0. It
 * appends the given options and results to the lists, which are created empty with the poll. The
 * list overload drops entries that convert to null.
 */
package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.PollJsonApi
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

    /**
     * Sets the primary key directly. fromJsonApi instead uses the no-argument constructor and
     * assigns id itself.
     */
    constructor(id: Long) : this() {
        this.id = id
    }

    @PrimaryKey
    var id: Long = 0

    /**
     * Non-null, so a missing question is stored as an empty string rather than null.
     */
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

    companion object {
        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: PollJsonApi?): Poll? {
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return Poll().apply {
                this.id = id!!.toLong()
                question = jsonApi.getQuestion() ?: ""
                choiceType = jsonApi.getChoiceType() ?: ""
                isShareResults = jsonApi.isShareResults() ?: false
                orderValue = jsonApi.getOrderValue() ?: 0
                // Appends to the empty lists made at construction, and a null list from the API
                // leaves them empty. For example, 3 options and null results give an options list
                // of size 3 and a results list of size 0.
                jsonApi.getOptions()?.let { options.addAll(it) }
                jsonApi.getResults()?.let { results.addAll(it) }
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<PollJsonApi>?): List<Poll> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
