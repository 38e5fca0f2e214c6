package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.WebItemJsonApi
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A web page entry of a component.
 */
@RealmClass
open class WebItem : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "component_id")
    @SerializedName("component_id")
    var componentId: Long = 0

    var name: String? = null
    var kind: String? = null
    var url: String? = null

    companion object {
        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: WebItemJsonApi?): WebItem? {
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return WebItem().apply {
                this.id = id!!.toLong()
                componentId = jsonApi.getComponentId() ?: 0
                name = jsonApi.getName()
                kind = jsonApi.getKind()
                url = jsonApi.getUrl()
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<WebItemJsonApi>?): List<WebItem> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
