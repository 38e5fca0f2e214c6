/*
 * Maps a live stream resource's flags and custom tabs onto fields through Moshi. Its stream
 * provider data is a to-one relationship, resolved against the owning document on each call. The
 * four feature flags are primitive booleans, so an omitted flag reads as false.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;
import com.zalviren.carbon.model.entity.CustomTab;

import java.util.List;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "live_streams": a live stream of a component, with its custom tabs and stream.
 */
@JsonApi(type = "live_streams")
public class LiveStreamJsonApi extends Resource {

    @Json(name = "component_id")
    private long componentId;

    private String name;

    private String kind;

    @Json(name = "is_chat_enabled")
    private boolean isChatEnabled;

    @Json(name = "is_polling_enabled")
    private boolean isPollingEnabled;

    @Json(name = "is_qa_enabled")
    private boolean isQaEnabled;

    @Json(name = "is_custom_tab_enabled")
    private boolean isCustomTabEnabled;

    /**
     * These embedded tab objects are held in the attributes. Whether they apply is reported
     * separately by isCustomTabEnabled, and this class does not cross-check the two.
     */
    @Json(name = "custom_tabs")
    private List<CustomTab> customTabs;

    /**
     * Uses the same relationship key as on items; only the linkage is stored here.
     */
    @Json(name = "stream_provider_data")
    private HasOne<StreamInnerDataJsonApi> streamProviderData;

    public long getComponentId() {
        return componentId;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public boolean isChatEnabled() {
        return isChatEnabled;
    }

    public boolean isPollingEnabled() {
        return isPollingEnabled;
    }

    public boolean isQaEnabled() {
        return isQaEnabled;
    }

    public boolean isCustomTabEnabled() {
        return isCustomTabEnabled;
    }

    public List<CustomTab> getCustomTabs() {
        return customTabs;
    }

    /** The related resource, or null when the document lacks it. */
    public StreamInnerDataJsonApi getStreamProviderData() {
        return streamProviderData != null ? streamProviderData.get(getDocument()) : null;
    }
}
