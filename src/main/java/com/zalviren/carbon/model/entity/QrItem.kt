/*
 * Stores the attendee's QR code for a component as a Realm row keyed by the component id, so one
 * row is held per component, and indexes the event id for lookups. fromJsonApi maps the API's QR
 * data into it.
 */
package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.QrItemJsonApi
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The attendee's QR code of a component; qrImage is the rendered image.
 */
@RealmClass
open class QrItem : RealmModel {
    @PrimaryKey
    @Json(name = "component_id")
    @SerializedName("component_id")
    var componentId: Long = 0

    @Index
    @Json(name = "event_id")
    @SerializedName("event_id")
    var eventId: Long = 0

    var code: String? = null

    @Json(name = "qr_image")
    @SerializedName("qr_image")
    var qrImage: String? = null

    companion object {
        /**
         * Keyed by its component; null for a null input.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: QrItemJsonApi?): QrItem? {
            if (jsonApi == null) return null
            return QrItem().apply {
                // A missing component or event id becomes 0, and qrImage is not set by this
                // mapping, so it stays null on the new row.
                componentId = jsonApi.getComponentId() ?: 0
                eventId = jsonApi.getEventId() ?: 0
                code = jsonApi.getCode()
            }
        }
    }
}
