package com.zalviren.carbon.model.entity;

/**
 * An entry of a filter popup (a lane, or a titled entry such as the locations one).
 */
public interface FilterPopupItem {
    String getName();
}
