/*
 * Holds one attendee's bookmark, note, rating and review for an item as a Realm object. It is
 * filled directly by Moshi or Gson from snake_case JSON, or by the companion converters from
 * ItemExchangeJsonApi. The converters swap missing values for defaults and drop entries that have
 * no id.
 */
package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.ItemExchangeJsonApi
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

    companion object {
        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: ItemExchangeJsonApi?): ItemExchange? {
            // The id is read once, and that same value is both checked and parsed below.
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return ItemExchange().apply {
                this.id = id!!.toLong()
                // Missing values take defaults: itemId 0, rating 0f, and both flags false. Note
                // and review stay null when absent.
                itemId = jsonApi.getItemId() ?: 0
                isBookmark = jsonApi.isBookmark() ?: false
                note = jsonApi.getNote()
                rating = jsonApi.getRating() ?: 0f
                review = jsonApi.getReview()
                isRatingAnonymous = jsonApi.isRatingAnonymous() ?: false
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<ItemExchangeJsonApi>?): List<ItemExchange> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
