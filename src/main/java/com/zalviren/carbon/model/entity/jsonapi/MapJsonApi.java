/*
 * Maps a map resource's attributes onto fields through Moshi and resolves its regions as a to-many
 * relationship against the document each time getRegions is called. Width, height and the favorite
 * flag are primitives, so absent values read as 0 and false.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "maps": a map with its regions.
 */
@JsonApi(type = "maps")
public class MapJsonApi extends Resource {

    @Json(name = "component_id")
    private long componentId;

    private String name;

    private String kind;

    @Json(name = "picture_url")
    private String pictureUrl;

    private int width;

    private int height;

    @Json(name = "is_favorite")
    private boolean isFavorite;

    /**
     * Holds only the region linkage; each RegionJsonApi it resolves carries its own session and
     * item relationships.
     */
    private HasMany<RegionJsonApi> regions;

    public long getComponentId() {
        return componentId;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /** The related resources found in the document, or null without the relationship. */
    public List<RegionJsonApi> getRegions() {
        return regions != null ? regions.get(getDocument()) : null;
    }
}
