/*
 * Realm record holding the saved filter state of one lane for one component: its name, whether it
 * is the no-lane entry, and whether it is unticked or marked favourite. The two-argument
 * constructor sets both ids and builds the primary key from them with
 * FilterHelper.prepareIdForFilter. The no-argument constructor leaves every field at its default.
 */
package com.zalviren.carbon.model.entity;

import com.zalviren.carbon.provider.helper.FilterHelper;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * The stored selection of one lane of a component's filter; id joins laneId and componentId.
 */
@RealmClass
public class Filter implements RealmModel {
    @PrimaryKey
    private String id;
    private long laneId;
    private long componentId;
    private String name;
    private boolean isNoLane;
    private boolean isNotSelected;
    private boolean isFavorite;

    public Filter() {
    }

    /**
     * The boxed Long parameters are unboxed into long fields, so a null argument throws
     * NullPointerException before the id is built. Both values must therefore be present.
     */
    public Filter(Long laneId, Long componentId) {
        this.laneId = laneId;
        this.componentId = componentId;
        this.id = FilterHelper.prepareIdForFilter(laneId, componentId);
    }

    public long getLaneId() {
        return laneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNoLane() {
        return isNoLane;
    }

    public void setNoLane(boolean noLane) {
        isNoLane = noLane;
    }

    public boolean isNotSelected() {
        return isNotSelected;
    }

    public void setNotSelected(boolean notSelected) {
        isNotSelected = notSelected;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
}
