package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A block of a lobby component; type says what it lists (items, sessions, live streams…).
 */
@RealmClass
open class LobbyBlock : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "component_id")
    @SerializedName("component_id")
    var componentId: Long = 0

    var type: String? = null
    var name: String? = null

    @Json(name = "is_active")
    @SerializedName("is_active")
    var isActive: Boolean = false

    @Json(name = "order_value")
    @SerializedName("order_value")
    var orderValue: Int = 0

    var settings: LobbyBlockSettings? = null

    @Json(name = "content_list")
    @SerializedName("content_list")
    var contentList: RealmList<LobbyBlockContent> = RealmList()

    /**
     * Only the block types that list items, sessions or live streams have contents to load.
     */
    fun hasContentToFetch(): Boolean = type in CONTENT_TYPES

    companion object {
        private val CONTENT_TYPES = setOf(
            "item_list", "speaker", "sponsor", "custom_list", "exhibitor",
            "agenda", "happening_now", "live_stream",
        )
    }
}
