package com.zalviren.carbon.model.entity;

import com.zalviren.carbon.model.base.GlobalSearchItem;
import com.zalviren.carbon.model.base.ShakerResultItem;

/**
 * A titled header row between groups of search or shake results.
 */
public class Header implements GlobalSearchItem, ShakerResultItem {
    private final String name;

    public Header(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getSearchItemType() {
        return -1;
    }

    /**
     * A header belongs to no component.
     */
    @Override
    public long getComponentId() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
