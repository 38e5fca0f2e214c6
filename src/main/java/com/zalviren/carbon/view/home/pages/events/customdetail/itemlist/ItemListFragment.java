/*
 * Lists the items linked to an item or region and opens one when tapped. A click is first counted
 * in telemetry. ListItemHelper then opens the item with two callbacks: one adds a
 * CustomDetailToolbarFragment for the result to the parent's container, and the other records a
 * view of the result.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail.itemlist;

import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.base.BaseDetailListFragment;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.widget.OnAsyncSetter;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The items linked to an item or region. A click opens the item as ListItemHelper decides: its
 * detail page goes into the parent's container, its link opens outside.
 */
public class ItemListFragment extends BaseDetailListFragment<Item> {
    @Inject
    protected OpenUriProvider openUriProvider;
    @Inject
    protected CarbonTelemetryListener telemetry;

    @Override
    protected void initDagger() {
        // customItemDetailSubComponent comes from the builder; if it was not given, this inject
        // call throws a NullPointerException.
        super.initDagger();
        customItemDetailSubComponent.inject(this);
    }

    @Override
    protected String getRowName(Item item) {
        return item.getName();
    }

    @Override
    protected String getRowInfo(Item item) {
        return item.getInfo();
    }

    @Override
    protected void onItemClicked(Item item) {
        // The click is tracked before opening, whatever ListItemHelper then does.
        telemetry.trackItemClick(item);
        ListItemHelper.openItem(getBaseActivity(), openUriProvider, item, new OnAsyncSetter<Item>() {
            @Override
            public void onObjectResult(Item result) {
                // Only timezone and eventId pass on to the new detail page; parentItemId stays
                // behind.
                addFragmentToParent(parentBaseContainerId, new CustomDetailToolbarFragment.Builder()
                        .item(result)
                        .timezone(timezone)
                        .eventId(eventId)
                        .build());
            }
        }, new OnAsyncSetter<Item>() {
            @Override
            public void onObjectResult(Item result) {
                telemetry.trackItemView(result);
            }
        });
    }

    public static class Builder extends BaseDetailListFragment.Builder<Builder, ItemListFragment, Item> {

        @Override
        protected Class<ItemListFragment> initClass() {
            return ItemListFragment.class;
        }

        /**
         * Public, typed front for the base builder's protected list().
         */
        public Builder itemList(ArrayList<Item> itemList) {
            return list(itemList);
        }
    }
}
