/*
 * Maps one item resource onto fields through Moshi, reading scalar attributes directly and
 * resolving three relationships on demand against the document the resource belongs to. The
 * getters for stream data, region and video rooms each call get(getDocument()) anew, so they
 * return data only once the resource is part of a parsed document whose included section holds the
 * targets. Primitive fields fall back to 0 or false when a key is absent, so a missing value
 * cannot be told from a real zero.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.PropertyGroup;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "items": an item of a component, with its region, video rooms and stream.
 */
@JsonApi(type = "items")
public class ItemJsonApi extends Resource {

    @Json(name = "component_id")
    private long componentId;

    private String name;

    private String info;

    private String overview;

    private String kind;

    @Json(name = "picture_url")
    private String pictureUrl;

    @Json(name = "order_value")
    private int orderValue;

    private String url;

    @Json(name = "web_platform")
    private String webPlatform;

    private String outcome;

    @Json(name = "content_type")
    private String contentType;

    @Json(name = "average_rating")
    private float averageRating;

    @Json(name = "rating_count")
    private long ratingCount;

    @Json(name = "is_chat_enabled")
    private boolean isChatEnabled;

    /**
     * The meeting link, its button title and its web platform arrive as three separate attributes,
     * and each is null on its own when absent.
     */
    @Json(name = "meeting_link")
    private String meetingLink;

    @Json(name = "meeting_link_button_title")
    private String meetingLinkButtonTitle;

    @Json(name = "meeting_web_platform")
    private String meetingWebPlatform;

    /**
     * This is true only when the key is present and true; the button title beside it may still be
     * null.
     */
    @Json(name = "is_contact_email_exist")
    private boolean isContactEmailExist;

    @Json(name = "contact_email_button_title")
    private String contactEmailButtonTitle;

    private List<Category> categories;

    @Json(name = "property_groups")
    private List<PropertyGroup> propertyGroups;

    /**
     * These are lists of raw ids carried as attributes. They are not resolved into resources,
     * unlike the region and video_rooms relationships below.
     */
    @Json(name = "item_ids")
    private List<Long> itemIds;

    @Json(name = "session_ids")
    private List<Long> sessionIds;

    /**
     * This is a relationship rather than an attribute: the field holds only the linkage, and the
     * stream data itself comes from the document's included resources via getStreamProviderData.
     */
    @Json(name = "stream_provider_data")
    private HasOne<StreamInnerDataJsonApi> streamProviderData;

    private HasOne<RegionJsonApi> region;

    /**
     * This is a to-many linkage; the list getVideoRooms returns is built from it on each call.
     */
    @Json(name = "video_rooms")
    private HasMany<VideoRoomJsonApi> videoRooms;

    public long getComponentId() {
        return componentId;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getOverview() {
        return overview;
    }

    public String getKind() {
        return kind;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getOrderValue() {
        return orderValue;
    }

    public String getUrl() {
        return url;
    }

    public String getWebPlatform() {
        return webPlatform;
    }

    public String getOutcome() {
        return outcome;
    }

    public String getContentType() {
        return contentType;
    }

    public float getAverageRating() {
        return averageRating;
    }

    public long getRatingCount() {
        return ratingCount;
    }

    public boolean isChatEnabled() {
        return isChatEnabled;
    }

    public String getMeetingLink() {
        return meetingLink;
    }

    public String getMeetingLinkButtonTitle() {
        return meetingLinkButtonTitle;
    }

    public String getMeetingWebPlatform() {
        return meetingWebPlatform;
    }

    public boolean isContactEmailExist() {
        return isContactEmailExist;
    }

    public String getContactEmailButtonTitle() {
        return contactEmailButtonTitle;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<PropertyGroup> getPropertyGroups() {
        return propertyGroups;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    public List<Long> getSessionIds() {
        return sessionIds;
    }

    /** The related resource, or null when the document lacks it. */
    public StreamInnerDataJsonApi getStreamProviderData() {
        // Resolves afresh on every call; this class caches nothing.
        return streamProviderData != null ? streamProviderData.get(getDocument()) : null;
    }

    /** The related resource, or null when the document lacks it. */
    public RegionJsonApi getRegion() {
        return region != null ? region.get(getDocument()) : null;
    }

    /** The related resources found in the document, or null without the relationship. */
    public List<VideoRoomJsonApi> getVideoRooms() {
        return videoRooms != null ? videoRooms.get(getDocument()) : null;
    }
}
