/*
 * Banner is a stored Realm record for an event banner, with each field's snake_case JSON name
 * given to both Moshi (@Json) and Gson (@SerializedName). It can also be built by fromJsonApi from
 * a BannerJsonApi. As an InternalLinkItem, its targetType, targetId and webPlatform fields serve
 * the link directly, url reads targetUrl, and getComponent gives no component. The list form of
 * fromJsonApi runs the single form on each entry.
 */
package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.BannerJsonApi
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.Realm
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Banner : RealmModel, InternalLinkItem {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "event_id")
    @SerializedName("event_id")
    var eventId: Long = 0

    var name: String? = null

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    var pictureUrl: String? = null

    @Json(name = "target_type")
    @SerializedName("target_type")
    override var targetType: String? = null

    @Json(name = "target_id")
    @SerializedName("target_id")
    override var targetId: Long = 0

    @Json(name = "target_url")
    @SerializedName("target_url")
    var targetUrl: String? = null

    @Json(name = "web_platform")
    @SerializedName("web_platform")
    override var webPlatform: String? = null

    @Json(name = "forward_data")
    @SerializedName("forward_data")
    var forwardData: Boolean = false

    @Json(name = "order_value")
    @SerializedName("order_value")
    var orderValue: Int = 0

    /**
     * url shows targetUrl under the InternalLinkItem name and has no setter, so targetUrl is the
     * field to change.
     */
    override val url: String?
        get() = targetUrl

    /**
     * A banner belongs to the event, not to a component.
     */
    override fun getComponent(realm: Realm): Component? = null

    companion object {
        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: BannerJsonApi?): Banner? {
            // The id is read once through a safe call, so the same value is tested below and then
            // parsed into the primary key.
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return Banner().apply {
                this.id = id!!.toLong()
                // The stored numeric and boolean fields are non-null, so missing attributes fall
                // back to 0 or false. For example, a banner sent without order_value gets
                // orderValue 0.
                eventId = jsonApi.getEventId() ?: 0
                name = jsonApi.getName()
                pictureUrl = jsonApi.getPictureUrl()
                targetType = jsonApi.getTargetType()
                targetId = jsonApi.getTargetId() ?: 0
                targetUrl = jsonApi.getTargetUrl()
                webPlatform = jsonApi.getWebPlatform()
                forwardData = jsonApi.getForwardData() ?: false
                orderValue = jsonApi.getOrderValue() ?: 0
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<BannerJsonApi>?): List<Banner> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
