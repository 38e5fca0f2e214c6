package com.zalviren.carbon.model.entity;

import java.util.Objects;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * A session track of an event. Its lane id is its own id.
 */
@RealmClass
public class Track implements RealmModel, FilterLane {
    @PrimaryKey
    private long id;
    private long eventId;

    /**
     * The component whose list this lane currently filters; set at run time, not stored.
     */
    @Ignore
    private long componentId;
    private String name;
    private int orderValue;
    private boolean isNoLane;
    private boolean isNotSelected;

    /**
     * How many list entries fall in this lane; counted at run time, not stored.
     */
    @Ignore
    private int count;

    public long getId() {
        return id;
    }

    @Override
    public long getLaneId() {
        return id;
    }

    @Override
    public void setLaneId(long laneId) {
        this.id = laneId;
    }

    public int getOrderValue() {
        return orderValue;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getComponentId() {
        return componentId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isNoLane() {
        return isNoLane;
    }

    @Override
    public void setNoLane(boolean noLane) {
        isNoLane = noLane;
    }

    @Override
    public boolean isNotSelected() {
        return isNotSelected;
    }

    @Override
    public void setNotSelected(boolean notSelected) {
        isNotSelected = notSelected;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Track && (((Track) o).id == id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
