package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * What the attendee did with an item: bookmarked it, wrote a note, rated it.
 */
@RealmClass
open class ItemExchange : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "item_id")
    @SerializedName("item_id")
    var itemId: Long = 0

    @Json(name = "is_bookmark")
    @SerializedName("is_bookmark")
    var isBookmark: Boolean = false

    var note: String? = null
    var rating: Float = 0f
    var review: String? = null

    @Json(name = "is_rating_anonymous")
    @SerializedName("is_rating_anonymous")
    var isRatingAnonymous: Boolean = false
}
