/*
 * Stores a venue map for Realm: its picture, pixel size, favourite flag and the regions on it.
 * fromJsonApi copies each attribute from a MapJsonApi, converts its regions with
 * Region.fromJsonApi and wraps them in a RealmList through toRealmList. The list overload applies
 * it to each entry and keeps only non-null results. The only setter is setId, so other values come
 * from fromJsonApi or from Realm.
 */
package com.zalviren.carbon.model.entity;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.model.entity.jsonapi.MapJsonApi;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * A venue map picture (width × height pixels) with the regions drawn on it.
 */
@RealmClass
public class Map implements RealmModel {
    @PrimaryKey
    private long id;

    @Json(name = "component_id")
    @SerializedName("component_id")
    private long componentId;

    private String name;
    private String kind;

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    private String pictureUrl;

    private int width;
    private int height;

    @Json(name = "is_favorite")
    @SerializedName("is_favorite")
    private boolean isFavorite;

    /**
     * Null on a Map made with the no-argument constructor until fromJsonApi sets it. getRegions
     * returns this list itself, not a copy.
     */
    private RealmList<Region> regions;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public List<Region> getRegions() {
        return regions;
    }


    /**
     * Null for a null input or an empty id. A non-numeric id throws from parseLong.
     */
    public static Map fromJsonApi(MapJsonApi jsonApi) {
        // A missing or empty id yields no map, since the id is the primary key and there is
        // nothing to parse.
        if (jsonApi == null || !TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
            return null;
        }
        Map map = new Map();
        map.id = Long.parseLong(jsonApi.getId());
        map.componentId = jsonApi.getComponentId();
        map.name = jsonApi.getName();
        map.kind = jsonApi.getKind();
        map.pictureUrl = jsonApi.getPictureUrl();
        map.width = jsonApi.getWidth();
        map.height = jsonApi.getHeight();
        map.isFavorite = jsonApi.isFavorite();
        // A null result from the region conversion becomes an empty RealmList, so a converted map
        // never has null regions.
        map.regions = toRealmList(Region.fromJsonApi(jsonApi.getRegions()));
        return map;
    }

    public static List<Map> fromJsonApi(List<MapJsonApi> inputJsonApiList) {
        List<Map> outputList = new ArrayList<>();
        if (inputJsonApiList != null) {
            for (MapJsonApi jsonApi : inputJsonApiList) {
                Map converted = fromJsonApi(jsonApi);
                if (converted != null) {
                    outputList.add(converted);
                }
            }
        }
        return outputList;
    }

    /**
     * Copies the elements into a new unmanaged RealmList. For a null list it returns an empty one.
     */
    private static <T> RealmList<T> toRealmList(List<T> list) {
        RealmList<T> realmList = new RealmList<>();
        if (list != null) {
            realmList.addAll(list);
        }
        return realmList;
    }
}
