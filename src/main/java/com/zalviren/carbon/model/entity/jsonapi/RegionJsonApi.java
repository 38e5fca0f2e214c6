package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;
import com.zalviren.carbon.model.entity.MapRegion;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "regions": a region of a map, with the sessions and items held there.
 */
@JsonApi(type = "regions")
public class RegionJsonApi extends Resource {

    @Json(name = "event_id")
    private long eventId;

    private String name;

    @Json(name = "map_regions")
    private List<MapRegion> mapRegions;

    @Json(name = "session_ids")
    private List<Long> sessionIds;

    @Json(name = "item_ids")
    private List<Long> itemIds;

    private HasMany<SessionJsonApi> sessions;

    private HasMany<ItemJsonApi> items;

    public long getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public List<MapRegion> getMapRegions() {
        return mapRegions;
    }

    public List<Long> getSessionIds() {
        return sessionIds;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    /** The related resources found in the document, or null without the relationship. */
    public List<SessionJsonApi> getSessions() {
        return sessions != null ? sessions.get(getDocument()) : null;
    }

    /** The related resources found in the document, or null without the relationship. */
    public List<ItemJsonApi> getItems() {
        return items != null ? items.get(getDocument()) : null;
    }
}
