/*
 * Stores a session's live stream as a Realm object and exposes it through StreamItem for playback.
 * URLs, provider type and the caption and text-to-speech flags come straight from the stored
 * fields. Name and kind are found by querying Realm for the Session whose streamData.live.id
 * equals this id. Each lookup opens and closes its own default Realm and hands back a detached
 * copy of the session.
 */
package com.zalviren.carbon.model.entity;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.model.base.StreamItem;
import com.zalviren.carbon.provider.enums.StreamCaller;
import com.zalviren.carbon.provider.enums.StreamableType;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * The live stream of a session.
 */
@RealmClass
public class StreamLiveData implements RealmModel, StreamItem {
    @PrimaryKey
    private long id;

    @Json(name = "stream_provider_type")
    @SerializedName("stream_provider_type")
    private String streamProviderType;

    private String url;

    @Json(name = "url_secondary")
    @SerializedName("url_secondary")
    private String urlSecondary;

    private String code;

    @Json(name = "web_platform")
    @SerializedName("web_platform")
    private String webPlatform;

    @Json(name = "is_cc_enabled")
    @SerializedName("is_cc_enabled")
    private Boolean isCcEnabled;

    @Json(name = "cc_provider")
    @SerializedName("cc_provider")
    private String ccProvider;

    @Json(name = "cc_data")
    @SerializedName("cc_data")
    private String ccData;

    @Json(name = "is_tts_enabled")
    @SerializedName("is_tts_enabled")
    private Boolean isTtsEnabled;

    @Json(name = "cc_widget_text_code")
    @SerializedName("cc_widget_text_code")
    private String ccWidgetTextCode;

    @Json(name = "cc_widget_audio_code")
    @SerializedName("cc_widget_audio_code")
    private String ccWidgetAudioCode;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The session whose stream data holds this stream.
     */
    public Session getParentSession() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // findFirst returns the first match when several sessions point to this id, and null
            // when none does.
            Session session = realm.where(Session.class).equalTo("streamData.live.id", id).findFirst();
            // copyFromRealm detaches the session before try-with-resources closes the Realm. A
            // managed object would stay bound to the closed instance.
            return session != null ? realm.copyFromRealm(session) : null;
        }
    }

    public String getName() {
        // Each call runs a fresh Realm query, so asking for both name and kind queries twice.
        Session session = getParentSession();
        return session != null ? session.getName() : null;
    }

    public String getKind() {
        Session session = getParentSession();
        return session != null ? session.getKind() : null;
    }

    public LiveStream getParentLiveStream() {
        // A session's live stream has no parent live stream and no parent item. Only the parent
        // session, found by query, links it to its owner.
        return null;
    }

    public Item getParentItem() {
        return null;
    }

    public String getStreamParentType() {
        return StreamableType.SESSION;
    }

    public int getStreamCaller() {
        return StreamCaller.SESSION;
    }

    public long getStreamId() {
        return id;
    }

    public boolean isRecording() {
        // Always false, which marks this stream as the live feed rather than a recording.
        return false;
    }

    public String getStreamUrl() {
        return url;
    }

    public String getStreamSecondaryUrl() {
        return urlSecondary;
    }

    public String getProviderTypeOfStream() {
        return streamProviderType;
    }

    public boolean isCaptionActive() {
        // A null flag, when the server sent no value, counts as off, as does false.
        return Boolean.TRUE.equals(isCcEnabled);
    }

    public boolean isTtsActive() {
        return Boolean.TRUE.equals(isTtsEnabled);
    }

    public boolean isCaptionSettingsActive() {
        // True when captions or text-to-speech is on. Both null flags give false.
        return isCaptionActive() || isTtsActive();
    }
}
