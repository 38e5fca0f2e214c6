package com.zalviren.carbon.model.base;

/**
 * A row of a list that mixes headers (type 1) and entries (type 2).
 */
public interface ListItem {

    int getListItemType();
}
