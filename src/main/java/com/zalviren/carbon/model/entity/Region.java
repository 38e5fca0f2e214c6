/*
 * Models an event location as a Realm row with its map placements and the ids of the sessions and
 * items held there, and converts the API's region data into it. fromJsonApi fills the stored lists
 * through toRealmList and also keeps the full Session and Item objects in fields Realm does not
 * persist, so those objects exist only on the converted instance. hasLinks reads the stored id
 * lists, and equality and hashing go by id alone.
 */
package com.zalviren.carbon.model.entity;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.model.entity.jsonapi.RegionJsonApi;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.model.base.GlobalSearchItem;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * A location of an event, drawn on one or more maps, with the sessions and items held there.
 */
@RealmClass
public class Region implements RealmModel, GlobalSearchItem {
    @PrimaryKey
    private long id;

    @Json(name = "event_id")
    @SerializedName("event_id")
    private long eventId;

    private String name;

    @Json(name = "map_regions")
    @SerializedName("map_regions")
    private RealmList<MapRegion> mapRegions;

    private RealmList<Map> maps;

    @Json(name = "session_ids")
    @SerializedName("session_ids")
    private RealmList<Long> sessionIds;

    @Json(name = "item_ids")
    @SerializedName("item_ids")
    private RealmList<Long> itemIds;

    /**
     * The sessions and items that came with the region; not stored, only their ids are.
     */
    @Ignore
    private List<Session> sessionList = new ArrayList<>();

    @Ignore
    private List<Item> itemList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public List<MapRegion> getMapRegions() {
        return mapRegions;
    }

    public List<Map> getMapList() {
        return maps;
    }

    public List<Long> getSessionIds() {
        return sessionIds;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    public List<Session> getSessionList() {
        return sessionList;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    /**
     * Whether anything takes place in the region, so it has a detail page.
     */
    public boolean hasLinks() {
        return (sessionIds != null && !sessionIds.isEmpty()) || (itemIds != null && !itemIds.isEmpty());
    }

    @Override
    public int getSearchItemType() {
        // A fixed search type code for every region; Session gives 1.
        return 6;
    }

    /**
     * A region belongs to the event, not to a component.
     */
    @Override
    public long getComponentId() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by id only, matching hashCode, so two copies of one region with different contents
        // count as the same in sets and list lookups.
        return o instanceof Region && ((Region) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }


    /**
     * Null for a null input or an empty id. A non-numeric id throws from parseLong.
     */
    public static Region fromJsonApi(RegionJsonApi jsonApi) {
        if (jsonApi == null || !TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
            return null;
        }
        Region region = new Region();
        region.id = Long.parseLong(jsonApi.getId());
        region.eventId = jsonApi.getEventId();
        region.name = jsonApi.getName();
        // Each list goes through toRealmList, so a null list from the API becomes an empty
        // RealmList, and hasLinks on the result returns false instead of reading null.
        region.mapRegions = toRealmList(jsonApi.getMapRegions());
        region.sessionIds = toRealmList(jsonApi.getSessionIds());
        region.itemIds = toRealmList(jsonApi.getItemIds());
        // Sessions with a null or empty id are left out, since the list form of
        // Session.fromJsonApi skips null results.
        region.sessionList = Session.fromJsonApi(jsonApi.getSessions());
        region.itemList = Item.fromJsonApi(jsonApi.getItems());
        return region;
    }

    public static List<Region> fromJsonApi(List<RegionJsonApi> inputJsonApiList) {
        List<Region> outputList = new ArrayList<>();
        if (inputJsonApiList != null) {
            for (RegionJsonApi jsonApi : inputJsonApiList) {
                Region converted = fromJsonApi(jsonApi);
                if (converted != null) {
                    outputList.add(converted);
                }
            }
        }
        return outputList;
    }

    /**
     * Copies the elements into a new RealmList, and a null input gives an empty one. Example: [4,
     * 7] becomes a RealmList holding 4 and 7.
     */
    private static <T> RealmList<T> toRealmList(List<T> list) {
        RealmList<T> realmList = new RealmList<>();
        if (list != null) {
            realmList.addAll(list);
        }
        return realmList;
    }
}
