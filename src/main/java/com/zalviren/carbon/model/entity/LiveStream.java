/*
 * Stores one live stream in Realm and exposes it to attendee-interaction and stream-player code
 * through the interfaces it implements. Fields are filled by Moshi or Gson from snake_case JSON,
 * or by the static fromJsonApi converters, which copy a LiveStreamJsonApi field by field. Every
 * stream url and flag getter reads streamProviderData. Unlike Item, it has no fallback link:
 * without provider data the urls are null and the flags false. The owning component, found by
 * componentId, supplies the event id.
 */
package com.zalviren.carbon.model.entity;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.model.entity.jsonapi.LiveStreamJsonApi;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.model.base.AttendeeInteractionItem;
import com.zalviren.carbon.model.base.StreamItem;
import com.zalviren.carbon.provider.enums.StreamCaller;
import com.zalviren.carbon.provider.enums.StreamableType;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * A live stream of a lobby, with its chat, polls, Q&A and custom tabs.
 */
@RealmClass
public class LiveStream implements RealmModel, AttendeeInteractionItem, StreamItem {
    /**
     * Identity of the stream, also returned as the interactor id and the stream id.
     */
    @PrimaryKey
    private long id;

    @Json(name = "component_id")
    @SerializedName("component_id")
    private long componentId;

    private String name;
    private String kind;

    @Json(name = "is_chat_enabled")
    @SerializedName("is_chat_enabled")
    private boolean isChatEnabled;

    @Json(name = "is_polling_enabled")
    @SerializedName("is_polling_enabled")
    private boolean isPollingEnabled;

    @Json(name = "is_qa_enabled")
    @SerializedName("is_qa_enabled")
    private boolean isQaEnabled;

    @Json(name = "is_custom_tab_enabled")
    @SerializedName("is_custom_tab_enabled")
    private boolean isCustomTabEnabled;

    /**
     * fromJsonApi always sets this to a non-null, possibly empty, RealmList.
     */
    @Json(name = "custom_tabs")
    @SerializedName("custom_tabs")
    private RealmList<CustomTab> customTabs;

    /**
     * When this is null, the url and provider getters give null and isRecording, isCaptionActive
     * and isTtsActive give false.
     */
    @Json(name = "stream_provider_data")
    @SerializedName("stream_provider_data")
    private ProviderData streamProviderData;

    public LiveStream() {
    }

    public LiveStream(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getComponentId() {
        return componentId;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    /**
     * Chat can be joined while the stream has it switched on.
     */
    public boolean isChatActive() {
        return isChatEnabled;
    }

    /**
     * Resolves the owner through Component's own lookup by componentId.
     */
    public Component getComponent() {
        return Component.getComponent(componentId);
    }

    @Override
    public Long getEventId() {
        // Null when no component is found for componentId, rather than a default id.
        Component component = getComponent();
        return component != null ? component.getEventId() : null;
    }

    @Override
    public long getInteractorId() {
        return id;
    }

    @Override
    public long getInteractorComponentId() {
        return componentId;
    }

    @Override
    public String getInteractorTitle() {
        return name;
    }

    /**
     * A live stream is its own parent: getParentLiveStream returns this, while the session and
     * item parents stay null.
     */
    public Session getParentSession() {
        return null;
    }

    public LiveStream getParentLiveStream() {
        return this;
    }

    public Item getParentItem() {
        return null;
    }

    /**
     * Type and caller constants that mark a stream as opened from a live stream, matching the pair
     * Item returns for its own streams.
     */
    public String getStreamParentType() {
        return StreamableType.LIVE_STREAM;
    }

    public int getStreamCaller() {
        return StreamCaller.LIVE_STREAM;
    }

    public long getStreamId() {
        return id;
    }

    public boolean isRecording() {
        // Boolean.TRUE.equals makes a null recording flag count as false.
        return streamProviderData != null && Boolean.TRUE.equals(streamProviderData.isRecording());
    }

    /**
     * Unlike Item.getStreamUrl, this has no fallback, so a stream without provider data has no
     * url.
     */
    public String getStreamUrl() {
        return streamProviderData != null ? streamProviderData.getUrl() : null;
    }

    public String getStreamSecondaryUrl() {
        return streamProviderData != null ? streamProviderData.getUrlSecondary() : null;
    }

    public String getProviderTypeOfStream() {
        return streamProviderData != null ? streamProviderData.getStreamProviderType() : null;
    }

    public boolean isCaptionActive() {
        return streamProviderData != null && Boolean.TRUE.equals(streamProviderData.isCcEnabled());
    }

    public boolean isTtsActive() {
        return streamProviderData != null && Boolean.TRUE.equals(streamProviderData.isTtsEnabled());
    }

    /**
     * True when either isCaptionActive or isTtsActive holds. For example, captions on and TTS off
     * gives true.
     */
    public boolean isCaptionSettingsActive() {
        return isCaptionActive() || isTtsActive();
    }


    /**
     * Null for a null input or an empty id. A non-numeric id throws from parseLong.
     */
    public static LiveStream fromJsonApi(LiveStreamJsonApi jsonApi) {
        // An entry with a missing id yields null instead of a stream with id 0.
        if (jsonApi == null || !TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
            return null;
        }
        LiveStream liveStream = new LiveStream();
        liveStream.id = Long.parseLong(jsonApi.getId());
        liveStream.componentId = jsonApi.getComponentId();
        liveStream.name = jsonApi.getName();
        liveStream.kind = jsonApi.getKind();
        liveStream.isChatEnabled = jsonApi.isChatEnabled();
        liveStream.isPollingEnabled = jsonApi.isPollingEnabled();
        liveStream.isQaEnabled = jsonApi.isQaEnabled();
        liveStream.isCustomTabEnabled = jsonApi.isCustomTabEnabled();
        // A missing tab list becomes an empty RealmList rather than null.
        liveStream.customTabs = toRealmList(jsonApi.getCustomTabs());
        liveStream.streamProviderData = ProviderData.fromJsonApi(jsonApi.getStreamProviderData());
        return liveStream;
    }

    /**
     * Keeps the input order, skips entries that convert to null, and returns an empty list for
     * null input.
     */
    public static List<LiveStream> fromJsonApi(List<LiveStreamJsonApi> inputJsonApiList) {
        List<LiveStream> outputList = new ArrayList<>();
        if (inputJsonApiList != null) {
            for (LiveStreamJsonApi jsonApi : inputJsonApiList) {
                LiveStream converted = fromJsonApi(jsonApi);
                if (converted != null) {
                    outputList.add(converted);
                }
            }
        }
        return outputList;
    }

    /**
     * Copies the elements into a new unmanaged RealmList. A null input gives an empty list.
     */
    private static <T> RealmList<T> toRealmList(List<T> list) {
        RealmList<T> realmList = new RealmList<>();
        if (list != null) {
            realmList.addAll(list);
        }
        return realmList;
    }
}
