package com.zalviren.carbon.model.base;

/**
 * A global search result. Search item type -1 is a header; 1 to 6 are session, announcement,
 * attendee, item, social account and region.
 */
public interface GlobalSearchItem {

    int getSearchItemType();

    long getComponentId();
}
