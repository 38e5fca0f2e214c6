/*
 * Shows a detail list with one row per region, labelled with the region's name. The base list
 * fragment draws the rows through getRowName and getRowInfo, and the nested Builder passes the
 * regions in.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail.locationlist;

import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.view.home.pages.events.customdetail.base.BaseDetailListFragment;

import java.util.ArrayList;

/**
 * The places (regions) of an item.
 */
public class LocationListFragment extends BaseDetailListFragment<Region> {

    @Override
    protected String getRowName(Region region) {
        return region.getName();
    }

    @Override
    protected String getRowInfo(Region region) {
        // A region row has no second line of info: this is null for every region.
        return null;
    }

    public static class Builder extends BaseDetailListFragment.Builder<Builder, LocationListFragment, Region> {

        @Override
        protected Class<LocationListFragment> initClass() {
            return LocationListFragment.class;
        }

        public Builder regionList(ArrayList<Region> regionList) {
            return list(regionList);
        }
    }
}
