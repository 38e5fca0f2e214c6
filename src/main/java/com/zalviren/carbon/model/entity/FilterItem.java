package com.zalviren.carbon.model.entity;

/**
 * A filter popup entry that can be ticked off.
 */
public interface FilterItem extends FilterPopupItem {
    boolean isNotSelected();

    void setNotSelected(boolean notSelected);
}
