/*
 * Stores the option picked in a poll, keyed by the poll id. fromJsonApi maps each API entry to one
 * answer, and returns an empty list for null input.
 */
package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.PollAnswerJsonApi
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The option the attendee chose in a poll.
 */
@RealmClass
open class PollAnswer : RealmModel {
    /**
     * As the primary key, it lets Realm hold at most one answer per poll.
     */
    @PrimaryKey
    @Json(name = "poll_id")
    @SerializedName("poll_id")
    var pollId: Long = 0

    @Json(name = "option_id")
    @SerializedName("option_id")
    var optionId: Long = 0

    companion object {
        /**
         * One answer per entry, keyed by the poll it answers.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<PollAnswerJsonApi>?): List<PollAnswer> =
            inputJsonApiList?.map { jsonApi ->
                PollAnswer().apply {
                    // A missing poll id or option id becomes 0.
                    pollId = jsonApi.getPollId() ?: 0
                    optionId = jsonApi.getOptionId() ?: 0
                }
            } ?: ArrayList()
    }
}
