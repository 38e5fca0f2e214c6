package com.zalviren.carbon.model.base;

import java.util.ArrayList;

/**
 * A list adapter filtered by lanes (tracks, groups, categories...): T is the item type, L the
 * lane type. Adapters without a favorite filter keep the default: never enabled.
 */
public interface LaneFilterAdapterCallback<T, L> {

    boolean checkLaneCondition(T item);

    ArrayList<L> getLaneList();

    void setLaneList(ArrayList<L> laneList);

    boolean isLaneAvailable();

    void setLaneAvailable(boolean laneAvailable);

    boolean isNoLaneActive();

    void setNoLaneActive(boolean noLaneActive);

    boolean isSelectAllActive();

    void setSelectAllActive(boolean selectAllActive);

    default boolean isFavoriteEnabled() {
        return false;
    }

    default void setFavoriteEnabled(boolean favoriteEnabled) {
    }
}
