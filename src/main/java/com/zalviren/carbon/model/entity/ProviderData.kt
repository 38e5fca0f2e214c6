/*
 * Holds a stream's playback settings as a Realm row, with JSON names mapped for both Moshi and
 * Gson, and builds one from the API's stream data. fromJsonApi copies each field across one to one
 * and keys the row by the API id parsed to a number, so one stored row stands for one provider
 * entry.
 */
package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.StreamInnerDataJsonApi
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * Where and how a stream is played (provider type, urls, embed code, captions).
 */
@RealmClass
open class ProviderData : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "stream_provider_type")
    @SerializedName("stream_provider_type")
    var streamProviderType: String? = null

    var url: String? = null

    @Json(name = "url_secondary")
    @SerializedName("url_secondary")
    var urlSecondary: String? = null

    var code: String? = null

    @Json(name = "web_platform")
    @SerializedName("web_platform")
    var webPlatform: String? = null

    /**
     * The caption and speech switches are nullable Booleans, so a value the API leaves null stays
     * null here instead of becoming false, and readers must handle null as its own case.
     */
    @Json(name = "is_cc_enabled")
    @SerializedName("is_cc_enabled")
    var isCcEnabled: Boolean? = null

    @Json(name = "cc_provider")
    @SerializedName("cc_provider")
    var ccProvider: String? = null

    @Json(name = "cc_data")
    @SerializedName("cc_data")
    var ccData: String? = null

    @Json(name = "is_tts_enabled")
    @SerializedName("is_tts_enabled")
    var isTtsEnabled: Boolean? = null

    @Json(name = "cc_widget_text_code")
    @SerializedName("cc_widget_text_code")
    var ccWidgetTextCode: String? = null

    @Json(name = "cc_widget_audio_code")
    @SerializedName("cc_widget_audio_code")
    var ccWidgetAudioCode: String? = null

    @Json(name = "is_recording")
    @SerializedName("is_recording")
    var isRecording: Boolean? = null

    companion object {
        /**
         * The same mapping as StreamItemHelper.fromStreamInnerDataJsonApi: null for a null input or
         * an empty id.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: StreamInnerDataJsonApi?): ProviderData? {
            // The safe call makes a null input give a null id instead of throwing, so the check
            // below rejects a null input and an empty id in one step.
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return ProviderData().apply {
                // The id has passed the emptiness check, but toLong still throws
                // NumberFormatException if it is not numeric, for example "12a".
                this.id = id!!.toLong()
                streamProviderType = jsonApi.getStreamProviderType()
                isRecording = jsonApi.isRecording()
                url = jsonApi.getUrl()
                urlSecondary = jsonApi.getUrlSecondary()
                code = jsonApi.getCode()
                webPlatform = jsonApi.getWebPlatform()
                isCcEnabled = jsonApi.isCcEnabled()
                ccProvider = jsonApi.getCcProvider()
                ccData = jsonApi.getCcData()
                isTtsEnabled = jsonApi.isTtsEnabled()
                ccWidgetTextCode = jsonApi.getCcWidgetTextCode()
                ccWidgetAudioCode = jsonApi.getCcWidgetAudioCode()
            }
        }
    }
}
