/*
 * Results declare only one member, an int item type telling them apart.
 */
package com.zalviren.carbon.model.base;

public interface ShakerResultItem {

    int getItemType();
}
