/*
 * Shows one property group as a detail list titled with the group's name, each property a row of
 * its name and value. The Builder copies and sorts the group's properties before handing them to
 * the base list. The fragment injects its uri opener and telemetry, and a tap on a property with a
 * button url logs the link click and opens it.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail.property;

import com.zalviren.carbon.model.entity.Property;
import com.zalviren.carbon.model.entity.PropertyGroup;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.pages.events.customdetail.base.BaseDetailListFragment;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * One property group of an item: the group's name over its properties (name and value), in their
 * order. A property with a button url opens it.
 */
public class PropertyListFragment extends BaseDetailListFragment<Property> {
    @Inject
    protected OpenUriProvider openUriProvider;
    @Inject
    protected CarbonTelemetryListener telemetry;

    @Override
    protected void initDagger() {
        // inject fills openUriProvider and telemetry; before it runs they are null, and
        // onItemClicked relies on both.
        super.initDagger();
        customItemDetailSubComponent.inject(this);
    }

    @Override
    protected String getRowName(Property property) {
        return property.getName();
    }

    @Override
    protected String getRowInfo(Property property) {
        return property.getValue();
    }

    @Override
    protected void onItemClicked(Property property) {
        String buttonUrl = property.getButtonUrl();
        // A null or empty url makes the row inert: nothing is logged or opened.
        if (TextUtilsFrame.isNotEmpty(buttonUrl)) {
            telemetry.trackExternalLinkClick(null, parentItemId, property);
            openUriProvider.openUrl(buttonUrl);
        }
    }

    public static class Builder extends BaseDetailListFragment.Builder<Builder, PropertyListFragment, Property> {

        @Override
        protected Class<PropertyListFragment> initClass() {
            return PropertyListFragment.class;
        }

        public Builder propertyGroup(PropertyGroup propertyGroup) {
            // Sorting a copy leaves the group's own list untouched; a group without properties
            // yields an empty list.
            ArrayList<Property> properties = new ArrayList<>();
            if (propertyGroup.getProperties() != null) {
                properties.addAll(propertyGroup.getProperties());
            }
            // Ascending by order value, e.g. 3, 1, 2 becomes 1, 2, 3; ArrayList.sort is stable, so
            // equal values keep the group's order.
            properties.sort((property1, property2) -> Integer.compare(property1.getOrderValue(), property2.getOrderValue()));
            return title(propertyGroup.getName()).list(properties);
        }
    }
}
