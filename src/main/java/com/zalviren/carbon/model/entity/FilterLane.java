package com.zalviren.carbon.model.entity;

/**
 * A lane that lists can be filtered by (Track, Group, Category). The no-lane entry gathers what
 * belongs to no lane; laneId is the id of the lane the entry stands for.
 */
public interface FilterLane extends FilterItem {
    long getLaneId();

    void setLaneId(long laneId);

    void setName(String name);

    boolean isNoLane();

    void setNoLane(boolean noLane);

    long getComponentId();

    int getCount();

    void setCount(int count);
}
