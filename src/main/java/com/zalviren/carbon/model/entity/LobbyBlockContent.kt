package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * One entry of a lobby block: the item, session or live stream (itemType) with id itemId.
 */
@RealmClass
open class LobbyBlockContent : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "block_id")
    @SerializedName("block_id")
    var blockId: Long = 0

    @Json(name = "order_value")
    @SerializedName("order_value")
    var orderValue: Int = 0

    @Json(name = "item_id")
    @SerializedName("item_id")
    var itemId: Long? = null

    @Json(name = "item_type")
    @SerializedName("item_type")
    var itemType: String? = null

    var data: LobbyBlockContentData? = null
}
