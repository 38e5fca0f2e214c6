package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockJsonApi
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

        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: LobbyBlockJsonApi?): LobbyBlock? {
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return LobbyBlock().apply {
                this.id = id!!.toLong()
                componentId = jsonApi.getComponentId() ?: 0
                type = jsonApi.getBlockType()
                name = jsonApi.getName()
                isActive = jsonApi.isActive() ?: false
                orderValue = jsonApi.getOrderValue() ?: 0
                settings = jsonApi.getSettings()?.also { it.id = this.id }
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<LobbyBlockJsonApi>?): List<LobbyBlock> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
