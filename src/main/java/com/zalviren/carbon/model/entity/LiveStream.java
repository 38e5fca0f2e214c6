package com.zalviren.carbon.model.entity;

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

    @Json(name = "custom_tabs")
    @SerializedName("custom_tabs")
    private RealmList<CustomTab> customTabs;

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

    public Component getComponent() {
        return Component.getComponent(componentId);
    }

    @Override
    public Long getEventId() {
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

    public Session getParentSession() {
        return null;
    }

    public LiveStream getParentLiveStream() {
        return this;
    }

    public Item getParentItem() {
        return null;
    }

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
        return streamProviderData != null && Boolean.TRUE.equals(streamProviderData.isRecording());
    }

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

    public boolean isCaptionSettingsActive() {
        return isCaptionActive() || isTtsActive();
    }
}
