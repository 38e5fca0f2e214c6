package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockContentJsonApi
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

    companion object {
        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: LobbyBlockContentJsonApi?): LobbyBlockContent? {
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return LobbyBlockContent().apply {
                this.id = id!!.toLong()
                blockId = jsonApi.getBlockId() ?: 0
                orderValue = jsonApi.getOrderValue() ?: 0
                itemType = jsonApi.getItemType()
                itemId = jsonApi.getItemId()
                data = jsonApi.getData()?.also { it.id = this.id }
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<LobbyBlockContentJsonApi>?): List<LobbyBlockContent> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
