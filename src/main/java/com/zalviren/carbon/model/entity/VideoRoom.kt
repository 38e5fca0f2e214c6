/*
 * Stores a video room of a component in Realm and builds it from its JSON:API form. The server's
 * name and picture_url are kept in internalName and internalPictureUrl. fromJsonApi parses the
 * string id into the primary key and replaces missing attributes with defaults. After conversion,
 * the component id, status, order and full flag hold values instead of null. The list form returns
 * only the rooms that convert.
 */
package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.VideoRoomJsonApi
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.Index

/**
 * A video room of a component. The stored name is internalName; name is what is shown.
 */
@RealmClass
open class VideoRoom() : RealmModel {

    /**
     * Sets only the two keys. Every other field keeps its default, such as an empty status and
     * order 0.
     */
    constructor(id: Long, componentId: Long) : this() {
        this.id = id
        this.componentId = componentId
    }

    @PrimaryKey
    var id: Long = 0

    /**
     * Indexed so that Realm queries filtering rooms by component can use the index.
     */
    @Index
    @Json(name = "component_id")
    @SerializedName("component_id")
    var componentId: Long = 0

    @Json(name = "name")
    @SerializedName("name")
    var internalName: String? = null

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    var internalPictureUrl: String? = null

    var description: String? = null
    /**
     * Stays nullable: a room without a capacity keeps null, unlike the defaulted fields around it.
     */
    var capacity: Int? = null
    var status: String = ""

    @Json(name = "order_value")
    @SerializedName("order_value")
    var orderValue: Int = 0

    @Json(name = "is_full")
    @SerializedName("is_full")
    var isFull: Boolean = false

    /**
     * Read-only view of internalName, computed on each read.
     */
    val name: String?
        get() = internalName

    companion object {
        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: VideoRoomJsonApi?): VideoRoom? {
            // Read with a safe call, so a null input yields a null id here before the check
            // rejects it.
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return VideoRoom().apply {
                // The string id is parsed, so "15" becomes 15.
                this.id = id!!.toLong()
                // Absent values fall back to defaults. A room sent with no component id, status,
                // order or full flag ends with 0, "", 0 and false.
                componentId = jsonApi.getComponentId() ?: 0
                internalName = jsonApi.getName()
                internalPictureUrl = jsonApi.getPictureUrl()
                description = jsonApi.getDescription()
                capacity = jsonApi.getCapacity()
                status = jsonApi.getStatus() ?: ""
                orderValue = jsonApi.getOrderValue() ?: 0
                isFull = jsonApi.isFull() ?: false
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<VideoRoomJsonApi>?): List<VideoRoom> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
