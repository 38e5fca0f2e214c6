/*
 * Shows one region of an event: the toolbar carries the region's name, and the body is filled with
 * item list and session list child fragments. The Builder stores the region id and name, the time
 * zone, the event id and an optional map subcomponent. initDagger injects the presenter through
 * that subcomponent, and onViewCreated asks the presenter to load the region. fillItemList and
 * fillSessionList turn items and sessions into child fragments that share the time zone, event id
 * and outer container id. willSaveVariables keeps those fields across saved state.
 */
package com.zalviren.carbon.view.home.pages.events.map.regiondetail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.customdetail.CustomItemDetailModule;
import com.zalviren.carbon.dagger.controller.home.events.customdetail.CustomItemDetailSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListModule;
import com.zalviren.carbon.dagger.controller.home.events.map.MapModule;
import com.zalviren.carbon.dagger.controller.home.events.map.MapSubComponent;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.view.home.pages.events.customdetail.itemlist.ItemListFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.view.home.pages.events.session.SessionListFragment;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class RegionDetailToolbarFragment extends BaseToolbarFragment<RegionDetailToolbarView, RegionDetailToolbarPresenter> implements RegionDetailToolbarView {

    @Inject
    protected RegionDetailToolbarPresenter presenterMapList;

    @BindView(R.id.msfl_map_list)
    protected MultiStateFrameLayout msflMapList;

    /**
     * Set by the Builder, or created on first use by getMapSubComponent when the Builder got none.
     */
    private MapSubComponent mapSubComponent;

    /**
     * The region's name, set in Builder.build and returned as the toolbar title.
     */
    private String title;
    private String timezone;

    private long eventId;
    /**
     * Set only in Builder.build or from saved state; it stays 0 on a fragment made any other way,
     * and executeRegion then receives that 0.
     */
    private long regionId;

    @Override
    protected RegionDetailToolbarPresenter initPresenter() {
        return presenterMapList;
    }

    @Override
    protected RegionDetailToolbarView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        super.initDagger();

        // presenterMapList, which initPresenter returns, is filled only by this inject call.
        getMapSubComponent().inject(this);
    }

    @Override
    protected String initToolbarTitle() {
        return title;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_region_detail_toolbar;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return msflMapList;
    }

    @Override
    protected int initNavigationIconRes() {
        // Uses the toolbar field, so the base class must have set up the toolbar before it asks
        // for the icon.
        toolbar.setNavigationContentDescription(R.string.accessibility_back);
        return R.drawable.ic_arrow_back;
    }

    @Override
    public void onNavigationClick() {
        super.onNavigationClick();

        activityBackPress();
    }

    /**
     * The region's item and session lists are its content (insiders), not screens over it: back
     * leaves the region instead of popping them.
     */
    @Override
    public int initBackStackCountLimitOnBackPress() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the load with the ids from the Builder or from restored state.
        presenterMapList.executeRegion(eventId, regionId);
    }

    /**
     * Builds a new subcomponent chain from the event landing subcomponent on each call, so every
     * child list fragment gets its own instance.
     */
    private CustomItemDetailSubComponent createCustomItemDetail() {
        return EventLandingFragment.getEventLandingSubComponent()
                .createCustomListSubComponent(new CustomListModule())
                .createCustomItemDetailSubComponent(new CustomItemDetailModule());
    }

    private MapSubComponent getMapSubComponent() {
        if (mapSubComponent == null) {
            // Falls back to a map subcomponent from the event landing subcomponent; after this the
            // field is reused.
            mapSubComponent = EventLandingFragment.getEventLandingSubComponent().createMapSubComponent(new MapModule());
        }
        return mapSubComponent;
    }

    /**
     * A null or empty list adds nothing. Otherwise the items are grouped by list id, and each
     * non-empty group becomes its own ItemListFragment in linear_list; for example, items with
     * list ids 7, 7 and 9 give two fragments, one with two items and one with one.
     */
    @Override
    public void fillItemList(ArrayList<Item> itemList) {
        // check for a non-empty list
        if (ListUtils.isNotEmpty(itemList)) {

            // an item container element
            ItemListFragment mItemListFragment;

            // divide by list id
            HashMap<Long, List<Item>> mCompositionMap = ListItemHelper.separateItemListById(itemList);

            // HashMap values come in no set order, so the groups are not stacked in the order the
            // items arrived.
            for (List<Item> itemListById : mCompositionMap.values()) {
                // skip this list if it is null or empty
                if (!ListUtils.isNotEmpty(itemListById)) {
                    continue;
                }

                // convert to straight array
                ArrayList<Item> items = new ArrayList<>(itemListById);

                // Each fragment is marked as an insider and shares the outer container, time zone
                // and event id with the session list.
                mItemListFragment = new ItemListFragment.Builder()
                        .customItemDetailSubComponent(createCustomItemDetail())
                        .isInsider(true)
                        .isAnimationActive(false)
                        .itemList(items)
                        .timezone(timezone)
                        .eventId(eventId)
                        .parentBaseContainerId(R.id.frame_map_list_outer)
                        .build();

                // container to populate fragment
                addFragment(R.id.linear_list, mItemListFragment);
            }
        }
    }

    /**
     * Shows all sessions in one SessionListFragment that replaces whatever is in
     * frame_map_list_session; a null or empty list leaves that container as it was.
     */
    @Override
    public void fillSessionList(ArrayList<Session> sessionList) {
        if (ListUtils.isNotEmpty(sessionList)) {

            // an item container element
            SessionListFragment.Builder builder = new SessionListFragment.Builder()
                    .customItemDetailSubComponent(createCustomItemDetail())
                    .sessionList(new ArrayList<>(sessionList))
                    .isInsider(true)
                    .isAnimationActive(false)
                    .timezone(timezone)
                    .eventId(eventId)
                    .parentBaseContainerId(R.id.frame_map_list_outer);

            // set reminder state
            Component component = sessionList.get(0).getComponent();
            // The reminder setting is read from the first session's component only; if that
            // session has no component, the builder's own default stays.
            if (component != null) {
                builder.isSessionReminderEnabled(component.isSessionReminderEnabled());
            }
            SessionListFragment mSessionListFragment = builder.build();

            replaceFragment(R.id.frame_map_list_session, mSessionListFragment);
        }
    }

    protected void setEventId(long eventId) {
        this.eventId = eventId;
    }

    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * When this is non-null, getMapSubComponent returns it instead of building one.
     */
    protected void setMapSubComponent(MapSubComponent mapSubComponent) {
        this.mapSubComponent = mapSubComponent;
    }

    @Override
    protected List<VariableHolder> willSaveVariables() {
        // Appends four holders to the base list; each pairs the current value with a setter that
        // writes the restored value back into its field.
        List<VariableHolder> holders = super.willSaveVariables();

        // save
        holders.add(new VariableHolder(timezone, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object object) {
                timezone = (String) object;
            }
        }));
        holders.add(new VariableHolder(eventId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object object) {
                // The restored object must be a Long for this cast to unbox; any other type throws
                // ClassCastException.
                eventId = (long) object;
            }
        }));
        holders.add(new VariableHolder(regionId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object object) {
                regionId = (long) object;
            }
        }));
        holders.add(new VariableHolder(title, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object object) {
                title = (String) object;
            }
        }));

        return holders;
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, RegionDetailToolbarFragment> {

        private MapSubComponent mapSubComponent;
        private Region region;
        private String timezone;
        private long eventId;

        public Builder mapSubComponent(MapSubComponent mapSubComponent) {
            this.mapSubComponent = mapSubComponent;
            return this;
        }

        public Builder region(Region region) {
            this.region = region;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        @Override
        protected Class<RegionDetailToolbarFragment> initClass() {
            return RegionDetailToolbarFragment.class;
        }

        @Override
        public RegionDetailToolbarFragment build() {
            RegionDetailToolbarFragment fragment = super.build();
            fragment.setMapSubComponent(mapSubComponent);
            fragment.setTimezone(timezone);
            fragment.setEventId(eventId);

            // region is required: build reads its id and name, so a missing region makes build
            // throw NullPointerException.
            fragment.regionId = region.getId();
            fragment.title = region.getName();
            return fragment;
        }
    }
}
