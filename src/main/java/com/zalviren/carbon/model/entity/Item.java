/*
 * Stores one list entry in Realm and serves it to search, what's-up, attendee-interaction and
 * stream-player code through the interfaces it implements. Stored fields are filled in one of two
 * ways: by Moshi or Gson from snake_case JSON, or by the static fromJsonApi converters. The
 * converters copy an ItemJsonApi field by field and turn nested lists into unmanaged RealmLists.
 * The @Ignore fields, the attendee's exchange and the list row type, live only on the in-memory
 * object. The stream getters all read streamProviderData and return a fallback when it is null.
 */
package com.zalviren.carbon.model.entity;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.model.entity.jsonapi.ItemJsonApi;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.model.base.AttendeeInteractionItem;
import com.zalviren.carbon.model.base.GlobalSearchItem;
import com.zalviren.carbon.model.base.StreamItem;
import com.zalviren.carbon.model.base.ListItem;
import com.zalviren.carbon.model.base.WhatsUpItem;
import com.zalviren.carbon.provider.enums.StreamCaller;
import com.zalviren.carbon.provider.enums.StreamableType;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * An entry of a custom list component (sponsor, exhibitor, speaker…). outcome says what a tap
 * does: "link" opens url (or its stream), "details" opens the detail page.
 */
@RealmClass
public class Item implements RealmModel, OpenUrlItem, GlobalSearchItem, ListItem, WhatsUpItem,
        AttendeeInteractionItem, StreamItem {
    /**
     * Identity of the item. equals, hashCode, the interactor id and the stream id all come from
     * this value.
     */
    @PrimaryKey
    private long id;

    /**
     * Indexed for queries by component. It is also the key handed to Component.getComponent to
     * find the owning component and, through it, the event id.
     */
    @Index
    @Json(name = "component_id")
    @SerializedName("component_id")
    private long componentId;

    private String name;
    private String info;
    private String overview;
    private String kind;

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    private String pictureUrl;

    @Json(name = "order_value")
    @SerializedName("order_value")
    private int orderValue;

    private String url;

    @Json(name = "web_platform")
    @SerializedName("web_platform")
    private String webPlatform;

    private String outcome;

    /**
     * The kind of the detail page action ("video", "file", or a website otherwise).
     */
    @Json(name = "content_type")
    @SerializedName("content_type")
    private String contentType;

    @Json(name = "average_rating")
    @SerializedName("average_rating")
    private float averageRating;

    @Json(name = "rating_count")
    @SerializedName("rating_count")
    private long ratingCount;

    @Json(name = "is_chat_enabled")
    @SerializedName("is_chat_enabled")
    private boolean isChatEnabled;

    @Json(name = "meeting_link")
    @SerializedName("meeting_link")
    private String meetingLink;

    @Json(name = "meeting_link_button_title")
    @SerializedName("meeting_link_button_title")
    private String meetingLinkButtonTitle;

    @Json(name = "meeting_web_platform")
    @SerializedName("meeting_web_platform")
    private String meetingWebPlatform;

    @Json(name = "is_contact_email_exist")
    @SerializedName("is_contact_email_exist")
    private boolean isContactEmailExist;

    @Json(name = "contact_email_button_title")
    @SerializedName("contact_email_button_title")
    private String contactEmailButtonTitle;

    /**
     * Backs the stream url, provider and flag getters below. When it is null, getStreamUrl falls
     * back to url, the secondary url and provider type are null, and the flag getters return
     * false.
     */
    @Json(name = "stream_provider_data")
    @SerializedName("stream_provider_data")
    private ProviderData streamProviderData;

    /**
     * fromJsonApi always sets this and the other nested lists to non-null, possibly empty,
     * RealmLists. The getters hand them out as plain List.
     */
    private RealmList<Category> categories;
    private Region region;

    @Json(name = "property_groups")
    @SerializedName("property_groups")
    private RealmList<PropertyGroup> propertyGroups;

    @Json(name = "item_ids")
    @SerializedName("item_ids")
    private RealmList<Long> itemIds;

    @Json(name = "session_ids")
    @SerializedName("session_ids")
    private RealmList<Long> sessionIds;

    @Json(name = "video_rooms")
    @SerializedName("video_rooms")
    private RealmList<VideoRoom> videoRooms;

    /**
     * The attendee's own exchange with this item; kept in its own table and attached on load.
     */
    @Ignore
    private ItemExchange itemExchange;

    /**
     * The kind of row a list should draw. It is not stored, and fromJsonApi leaves it at 0.
     */
    @Ignore
    private int listItemType;

    public Item() {
    }

    public Item(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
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

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getWebPlatform() {
        return webPlatform;
    }

    public String getOutcome() {
        return outcome;
    }

    public String getItemActionType() {
        return contentType;
    }

    /**
     * The detail page shows an action button when the item has an action kind and a url.
     */
    public boolean isCustomDetailActive() {
        // Both values must be non-empty strings. For example, contentType "video" with url ""
        // gives false, and so does a null contentType with any url.
        return contentType != null && !contentType.isEmpty() && url != null && !url.isEmpty();
    }

    public float getAverageRating() {
        return averageRating;
    }

    public long getRatingCount() {
        return ratingCount;
    }

    /**
     * Chat can be joined while the item has it switched on.
     */
    public boolean isChatActive() {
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

    public Region getRegion() {
        return region;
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

    public List<VideoRoom> getVideoRooms() {
        return videoRooms;
    }

    public ItemExchange getItemExchange() {
        return itemExchange;
    }

    public void setItemExchange(ItemExchange itemExchange) {
        this.itemExchange = itemExchange;
    }

    @Override
    public int getListItemType() {
        return listItemType;
    }

    public void setListItemType(int listItemType) {
        this.listItemType = listItemType;
    }

    @Override
    public Component getComponent(Realm realm) {
        // Looks the component up in the Realm instance passed in. The no-argument overload below
        // leaves the choice of Realm to Component.
        return Component.getComponent(realm, componentId);
    }

    public Component getComponent() {
        return Component.getComponent(componentId);
    }

    @Override
    public int getSearchItemType() {
        // A fixed code shared by every item, distinct from the -1 that Header returns for its
        // rows.
        return 4;
    }

    @Override
    public int getWhatsUpType() {
        return 4;
    }

    @Override
    public Long getEventId() {
        // When getComponent finds nothing this returns null rather than 0, so callers must expect
        // a missing event id.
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
     * An item is its own stream parent: getParentItem returns this while the session and live
     * stream parents are null. Asking this object for its parent therefore yields exactly one
     * non-null value.
     */
    public Session getParentSession() {
        return null;
    }

    public LiveStream getParentLiveStream() {
        return null;
    }

    public Item getParentItem() {
        return this;
    }

    /**
     * Type and caller constants that mark a stream as opened from an item. LiveStream returns its
     * own pair.
     */
    public String getStreamParentType() {
        return StreamableType.ITEM;
    }

    public int getStreamCaller() {
        return StreamCaller.ITEM;
    }

    public long getStreamId() {
        return id;
    }

    /**
     * Boolean.TRUE.equals treats a null recording flag as false. The caption and TTS checks below
     * do the same.
     */
    public boolean isRecording() {
        return streamProviderData != null && Boolean.TRUE.equals(streamProviderData.isRecording());
    }

    /**
     * The item's stream when it has one, its link otherwise.
     */
    public String getStreamUrl() {
        // When provider data exists but its url is null, the result is null, because url is only
        // read when there is no provider data at all.
        return streamProviderData != null ? streamProviderData.getUrl() : url;
    }

    /**
     * No fallback here: without provider data there is no secondary url.
     */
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
     * True when either isCaptionActive or isTtsActive holds. For example, captions off and TTS on
     * gives true.
     */
    public boolean isCaptionSettingsActive() {
        return isCaptionActive() || isTtsActive();
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only. A copy built by fromJsonApi and a stored item with the same id
        // therefore count as one key in hash maps and sets.
        return o instanceof Item && ((Item) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }


    /**
     * Null for a null input or an empty id. A non-numeric id throws from parseLong.
     */
    public static Item fromJsonApi(ItemJsonApi jsonApi) {
        // This check runs before the parse below, so an entry with a missing id is dropped instead
        // of becoming an item with id 0.
        if (jsonApi == null || !TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
            return null;
        }
        Item item = new Item();
        item.id = Long.parseLong(jsonApi.getId());
        item.componentId = jsonApi.getComponentId();
        item.name = jsonApi.getName();
        item.info = jsonApi.getInfo();
        item.overview = jsonApi.getOverview();
        item.kind = jsonApi.getKind();
        item.pictureUrl = jsonApi.getPictureUrl();
        item.orderValue = jsonApi.getOrderValue();
        item.url = jsonApi.getUrl();
        item.webPlatform = jsonApi.getWebPlatform();
        item.outcome = jsonApi.getOutcome();
        item.contentType = jsonApi.getContentType();
        item.averageRating = jsonApi.getAverageRating();
        item.ratingCount = jsonApi.getRatingCount();
        item.isChatEnabled = jsonApi.isChatEnabled();
        item.meetingLink = jsonApi.getMeetingLink();
        item.meetingLinkButtonTitle = jsonApi.getMeetingLinkButtonTitle();
        item.meetingWebPlatform = jsonApi.getMeetingWebPlatform();
        item.isContactEmailExist = jsonApi.isContactEmailExist();
        item.contactEmailButtonTitle = jsonApi.getContactEmailButtonTitle();
        // Nested objects go through their own converters. ProviderData.fromJsonApi and
        // Region.fromJsonApi decide what a missing input yields.
        item.streamProviderData = ProviderData.fromJsonApi(jsonApi.getStreamProviderData());
        // toRealmList returns an empty list, never null, when the source list is missing.
        item.categories = toRealmList(jsonApi.getCategories());
        item.region = Region.fromJsonApi(jsonApi.getRegion());
        item.propertyGroups = toRealmList(jsonApi.getPropertyGroups());
        item.itemIds = toRealmList(jsonApi.getItemIds());
        item.sessionIds = toRealmList(jsonApi.getSessionIds());
        // VideoRoom.fromJsonApi converts the rooms first, and its result is then copied into a
        // RealmList.
        item.videoRooms = toRealmList(VideoRoom.fromJsonApi(jsonApi.getVideoRooms()));
        return item;
    }

    /**
     * Keeps the input order and skips entries that convert to null. A null input list gives an
     * empty, mutable ArrayList.
     */
    public static List<Item> fromJsonApi(List<ItemJsonApi> inputJsonApiList) {
        List<Item> outputList = new ArrayList<>();
        if (inputJsonApiList != null) {
            for (ItemJsonApi jsonApi : inputJsonApiList) {
                Item converted = fromJsonApi(jsonApi);
                if (converted != null) {
                    outputList.add(converted);
                }
            }
        }
        return outputList;
    }

    /**
     * Builds a new unmanaged RealmList holding the same elements. A null input gives an empty
     * list, so the fields set from it are never null.
     */
    private static <T> RealmList<T> toRealmList(List<T> list) {
        RealmList<T> realmList = new RealmList<>();
        if (list != null) {
            realmList.addAll(list);
        }
        return realmList;
    }
}
