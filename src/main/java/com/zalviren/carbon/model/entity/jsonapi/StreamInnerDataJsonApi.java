/*
 * Decodes a "stream_data" resource into playback settings (provider type, primary and secondary
 * URL, code, web platform) and caption settings. Each getter returns its field as decoded. Strings
 * stay null and the three boolean flags stay false when the payload omits them. The flags and
 * strings are read independently: nothing here ties ccProvider or ccData to isCcEnabled.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "stream_data": where and how a stream plays, with its caption settings.
 */
@JsonApi(type = "stream_data")
public class StreamInnerDataJsonApi extends Resource {

    @Json(name = "stream_provider_type")
    private String streamProviderType;

    @Json(name = "is_recording")
    private boolean isRecording;

    private String url;

    /**
     * A second URL read separately from url; neither is derived from the other.
     */
    @Json(name = "url_secondary")
    private String urlSecondary;

    private String code;

    @Json(name = "web_platform")
    private String webPlatform;

    /**
     * Caption switch; the cc_* strings are read whether or not it is set.
     */
    @Json(name = "is_cc_enabled")
    private boolean isCcEnabled;

    @Json(name = "cc_provider")
    private String ccProvider;

    @Json(name = "cc_data")
    private String ccData;

    @Json(name = "is_tts_enabled")
    private boolean isTtsEnabled;

    /**
     * Widget codes for caption text and audio, kept as raw strings.
     */
    @Json(name = "cc_widget_text_code")
    private String ccWidgetTextCode;

    @Json(name = "cc_widget_audio_code")
    private String ccWidgetAudioCode;

    public String getStreamProviderType() {
        return streamProviderType;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlSecondary() {
        return urlSecondary;
    }

    public String getCode() {
        return code;
    }

    public String getWebPlatform() {
        return webPlatform;
    }

    public boolean isCcEnabled() {
        return isCcEnabled;
    }

    public String getCcProvider() {
        return ccProvider;
    }

    public String getCcData() {
        return ccData;
    }

    public boolean isTtsEnabled() {
        return isTtsEnabled;
    }

    public String getCcWidgetTextCode() {
        return ccWidgetTextCode;
    }

    public String getCcWidgetAudioCode() {
        return ccWidgetAudioCode;
    }
}
