/*
 * Shows one event component's attendee list, with search, a sort sheet, and a group and favorite
 * filter popup. Loading and ordering go through the injected presenter, which calls back into the
 * view methods here. The presenter must be injected by initDagger before it is used. setupToolbar
 * stores whether favorites exist before setUpFilter runs, because the filter icon depends on it.
 * The filter popup works on its own AttendeeListAdapter copy and only copies its flags and lanes
 * back into the list adapter when Done is pressed. The popup field is shared by the popup
 * callbacks, the item-count updates and onDestroyView.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.carbon.R;
import com.zalviren.carbon.R2;
import com.zalviren.carbon.dagger.controller.home.events.attendeelist.AttendeeListModule;
import com.zalviren.carbon.dagger.controller.home.events.attendeelist.AttendeeListSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;
import com.zalviren.carbon.model.base.AttendeeFilterHolder;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.FilterLane;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.jsonapi.AttendeeFilterJsonApi;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.FilterHelper;
import com.zalviren.carbon.provider.widget.FilterPopupWindow;
import com.zalviren.carbon.view.home.pages.events.attendeelist.adapter.AttendeeListAdapter;
import com.zalviren.carbon.view.home.pages.events.attendeelist.paginated.BasePaginatedAttendeeListFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.builder.BottomSheetBuilder;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.NetworkUtil;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.drarerex.frame.view.helper.SearchViewFrame;
import com.drarerex.frame.view.helper.TouchConsumerLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment for the attendee list; it is also the AttendeeListView that the presenter drives, which
 * is why initBaseView returns this.
 */
public class AttendeeListFragment
        extends BasePaginatedAttendeeListFragment<Attendee, AttendeeListAdapter, AttendeeListView, AttendeeListPresenter>
        implements AttendeeListView {
    /**
     * Delay in milliseconds, passed to View.postDelayed, between building the filter popup and
     * showing it under the anchor view.
     */
    public static final int FILTER_DELAY = 150;
    /**
     * Highest number with its own filter icon drawable; any larger count of unselected lanes uses
     * the "_plus" variant.
     */
    public static final int MAX_FILTER_NO_TRACK_IMAGE_COUNT = 9;
    /**
     * Supplied by the Builder; when null, getEventLandingSubComponent falls back to the static one
     * on EventLandingFragment.
     */
    private EventLandingSubComponent eventLandingSubComponent;
    /**
     * Created lazily from the event landing subcomponent the first time injection needs it.
     */
    private AttendeeListSubComponent attendeeListSubComponent;

    /**
     * Key for the stored sort order, the favorite selection and the filter state. It is also
     * passed to executeAttendeeList. It is 0 when the Builder never sets it.
     */
    private long componentId;

    /**
     * Stays null until initDagger runs getAttendeeListSubComponent().inject(this); initPresenter
     * returns this field.
     */
    @Inject
    protected AttendeeListPresenter presenter;

    @BindView(R2.id.image_filter)
    protected ImageView imageFilter;
    @BindView(R2.id.image_sort)
    protected ImageView imageSort;
    @BindView(R2.id.text_title)
    protected TextView textTitle;
    @BindView(R2.id.touch_consumer_layout)
    protected TouchConsumerLayout touchConsumerLayout;
    @BindView(R2.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R2.id.multi_state_frame_layout)
    protected MultiStateFrameLayout multiStateFrameLayout;
    @BindView(R2.id.multi_state_frame_layout_inner)
    protected MultiStateFrameLayout multiStateFrameLayoutInner;
    @BindView(R2.id.swipe_refresh_attendee_list)
    protected SwipeRefreshLayout swipeRefreshAttendeeList;
    @BindView(R2.id.view_popup_anchor)
    protected View viewPopupAnchor;
    @BindView(R2.id.search_view)
    protected SearchViewFrame searchView;

    /**
     * Set by setupToolbar before setUpFilter reads it, and kept across recreation by
     * willSaveVariables.
     */
    private boolean isFavoriteExist;
    /**
     * Replaced each time showFilterWindow runs. checkDoneActivation checks it for null and
     * isShowing before use, and onDestroyView dismisses it.
     */
    private FilterPopupWindow filterPopupWindow;

    /**
     * Copies the subcomponent and componentId onto the fragment after the base builder creates it,
     * because those values are set through setters, not through arguments.
     */
    public static class Builder extends BasePaginatedAttendeeListFragment.Builder<Attendee, AttendeeListFragment.Builder, AttendeeListFragment> {
        private EventLandingSubComponent eventLandingSubComponent;
        private long componentId;

        @Override
        protected Class<AttendeeListFragment> initClass() {
            return AttendeeListFragment.class;
        }

        @Override
        public AttendeeListFragment build() {
            // The base build creates the instance of the class returned by initClass; the two
            // setters run only after that.
            AttendeeListFragment fragment = super.build();
            fragment.setEventLandingSubComponent(eventLandingSubComponent);
            fragment.setComponentId(componentId);
            return fragment;
        }

        public AttendeeListFragment.Builder eventLandingSubComponent(EventLandingSubComponent eventLandingSubComponent) {
            this.eventLandingSubComponent = eventLandingSubComponent;
            return this;
        }

        public AttendeeListFragment.Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }
    }

    /**
     * Operations
     */

    private synchronized void filterList(AttendeeListAdapter inputAdapter) {
        // Re-applies the adapter filter with whatever text is currently in the search view.
        String searchQuery = getSearchViewQuery();
        filterList(searchQuery, inputAdapter);
    }

    /**
     * Runs a search with the search view's current text, so the same query is reused after the
     * filter popup's Done.
     */
    private synchronized void searchList(AttendeeListAdapter inputAdapter) {
        String query = getSearchViewQuery();
        searchList(query, inputAdapter);
    }

    /**
     * Filters the adapter in place. When TextUtilsFrame.p rejects the query, an empty string is
     * used.
     */
    private synchronized void filterList(String query, AttendeeListAdapter inputAdapter) {
        query = TextUtilsFrame.p(query) ? query : "";
        // The completion callback updates the inner state only for the fragment's own listadapter,
        // so filtering a popup adapter leaves the list screen untouched.
        inputAdapter.getFilter().filter(query, count -> {
            try {
                int size = inputAdapter.getItemCountAsItemType();
                Logger.a(TAG, "onFilterComplete() called with: size = [" + size + "] count = [" + count + "]");
                if (inputAdapter == listadapter) {
                    // Uses the adapter's item count by item type, not the count given to the
                    // callback; a size of 0 or less switches the inner layout to no-data.
                    if (size <= 0) {
                        onNoDataStateInner();
                    } else {
                        onContentStateInner();
                    }
                }
            } catch (Exception e) {
                // Errors during completion are only recorded as breadcrumbs, so a failed state
                // change never escapes the filter callback.
                BreadcrumbHelper.k(TAG, "onFilterComplete: ", e);
            }
        });
    }

    /**
     * Searches on the server through the presenter. The query is normalized the same way as in
     * filterList, and KeyboardUtils.a is called first.
     */
    private synchronized void searchList(String query, AttendeeListAdapter inputAdapter) {
        Logger.a(TAG, "searchList() called with: query = [" + query + "], inputAdapter = [" + inputAdapter + "]");
        KeyboardUtils.a(getBaseActivity());
        query = TextUtilsFrame.p(query) ? query : "";

        // Only the main list adapter triggers a presenter search; any other adapter is ignored
        // here.
        if (inputAdapter == listadapter) presenter.search(query);
    }

    /**
     * Recomputes the result count shown in the open filter popup for the lanes selected in the
     * popup's own adapter. It does nothing when no popup is showing.
     */
    private synchronized void checkDoneActivation(AttendeeListAdapter filterWindowAdapter, AttendeeFilterHolder attendeeFilterHolder) {
        if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
            // With favorites enabled, the count is simply the holder's favorite count and lane
            // selection is ignored.
            if (filterWindowAdapter.isFavoriteEnabled()) {
                int count = attendeeFilterHolder.getFavoriteCount();
                filterPopupWindow.setItemCount(count);
            } else {
                // Works on a copy of the filter entries, so removing matched entries below never
                // changes the holder's own list.
                ArrayList<AttendeeFilterJsonApi> attendeeFilterJsonApis = new ArrayList<>(attendeeFilterHolder.getAttendeeFilterJsonApiList());
                ArrayList<Group> laneList = new ArrayList<>(filterWindowAdapter.getLaneList());
                int count = 0;
                // The no-lane pseudo group adds the holder's no-track count; each real lane adds
                // the counts of filter entries whose group id list contains that lane's id.
                for (Group group : laneList) {
                    if (group.isNoLane()) {
                        count += attendeeFilterHolder.getNoTrackItemCount();
                    } else {
                        int size = attendeeFilterJsonApis.size();
                        // Walks backwards so remove(size) does not shift entries that have not
                        // been visited yet. Each matched entry is removed, so it is counted at
                        // most once across all lanes. Example: entry A (count 5, ids [1,2]) and
                        // entry B (count 3, ids [2]) with lanes 1 and 2 give 5 for lane 1, then 3
                        // for lane 2, so the total is 8, not 13.
                        while (--size >= 0) {
                            AttendeeFilterJsonApi attendeeFilterJsonApi = attendeeFilterJsonApis.get(size);
                            int apiCount = attendeeFilterJsonApi.getCount();
                            ArrayList<Long> idList = attendeeFilterJsonApi.getFilteredGroupIdList();
                            if (idList.contains(group.getId())) {
                                attendeeFilterJsonApis.remove(size);
                                count += apiCount;
                            }
                        }
                    }
                }
                filterPopupWindow.setItemCount(count);
            }
        }
    }

    /**
     * Lazily builds the attendee list subcomponent with a fresh AttendeeListModule and caches it
     * for later injections.
     */
    private AttendeeListSubComponent getAttendeeListSubComponent() {
        if (attendeeListSubComponent == null)
            attendeeListSubComponent = getEventLandingSubComponent().createAttendeeListSubComponent(new AttendeeListModule());
        return attendeeListSubComponent;
    }

    /**
     * Prefers the subcomponent passed through the Builder and otherwise caches the static one from
     * EventLandingFragment.
     */
    private EventLandingSubComponent getEventLandingSubComponent() {
        if (eventLandingSubComponent == null)
            eventLandingSubComponent = EventLandingFragment.getEventLandingSubComponent();
        return eventLandingSubComponent;
    }

    /**
     * Returns "" when reading the query throws, for example when searchView has not been bound
     * yet, so callers never get null.
     */
    private synchronized String getSearchViewQuery() {
        String searchQuery = "";
        try {
            searchQuery = searchView.getQuery().toString();
        } catch (Exception e) {
            Logger.e(TAG, "getSearchViewQuery: ", e);
        }
        return searchQuery;
    }

    /**
     * When NetworkUtil.c() returns false, this calls KeyboardUtils.a, shows the no-connection
     * snackbar and returns true so the caller stops. Otherwise it returns false.
     */
    private synchronized boolean isOfflineCaseHandled() {
        boolean connection = NetworkUtil.c();
        if (!connection) {
            KeyboardUtils.a(getBaseActivity());
            showSnackbarError(R.string.error_no_connection);
            return true;
        }
        return false;
    }

    /**
     * State 0 on the inner layout is the value this class uses for content.
     */
    private void onContentStateInner() {
        setViewStateInner(0);
    }

    /**
     * State 4 on the inner layout is the value this class uses for no data; the outer layout is
     * not changed here.
     */
    private void onNoDataStateInner() {
        int state = 4;
        setViewStateInner(state);
    }

    private void setViewStateInner(int state) {
        this.multiStateFrameLayoutInner.setViewState(state);
    }

    /**
     * Picks the filter icon. A favorite selection always shows ic_filter_1. A complete lane
     * selection shows ic_filter_0. Otherwise the icon shows the number of unselected lanes.
     */
    private void updateFilterImage(boolean isCurrentLaneNotCompleted, ArrayList<Group> currentMainList, boolean isFavoriteSelected) {
        try {
            if (!isFavoriteSelected) {
                if (isCurrentLaneNotCompleted) {
                    int notSelectedCount = 0;
                    for (int i = 0, size = currentMainList.size(); i < size; i++) {
                        Group lane = currentMainList.get(i);
                        if (lane.isNotSelected()) notSelectedCount++;
                    }
                    String drawableName;
                    // Example: 12 unselected lanes give "ic_filter_9_plus", while 3 give
                    // "ic_filter_3".
                    if (notSelectedCount > MAX_FILTER_NO_TRACK_IMAGE_COUNT) {
                        drawableName = "ic_filter_" + MAX_FILTER_NO_TRACK_IMAGE_COUNT + "_plus";
                    } else {
                        drawableName = "ic_filter_" + notSelectedCount;
                    }
                    // The drawable is looked up by its built name through ResourceHelper.k, and
                    // its result is passed straight to setImageResource.
                    int resId = ResourceHelper.k(drawableName);
                    imageFilter.setImageResource(resId);
                } else {
                    imageFilter.setImageResource(R.drawable.ic_filter_0);
                }
            } else {
                imageFilter.setImageResource(R.drawable.ic_filter_1);
            }
        } catch (Exception e) {
            // Any failure, including a failed name lookup, is recorded and falls back to the
            // ic_filter_0 icon.
            BreadcrumbHelper.k(TAG, "updateFilterImage: ", e);
            imageFilter.setImageResource(R.drawable.ic_filter_0);
        }
    }

    /**
     * Hands a copy of every item in the adapter, not just the filtered ones, to the presenter with
     * the chosen sort type.
     */
    private void updateOrder(int sortType) {
        ArrayList<Attendee> attendees = new ArrayList<>(listadapter.getWholeItemList());
        presenter.updateOrder(attendees, sortType);
    }

    /**
     * Reports true when there is no adapter yet; otherwise the adapter checks the item against the
     * current search text.
     */
    @Override
    public boolean checkMyselfExists(Attendee myself) {
        boolean iExist = true;
        if (listadapter != null) {
            String query = getSearchViewQuery();
            AttendeeListAdapter adapter = (AttendeeListAdapter) listadapter;
            iExist = adapter.checkItemExists(myself, query);
        }
        return iExist;
    }

    /**
     * After the base fills the list, the local filter is re-applied only when NetworkUtil.c()
     * returns false, the same case isOfflineCaseHandled treats as no connection.
     */
    @Override
    public synchronized void fillItemList(ArrayList<Attendee> itemList) {
        super.fillItemList(itemList);
        if (!NetworkUtil.c()) {
            filterList(listadapter);
        }
    }

    /**
     * Built from the list adapter's current lanes; showFilterWindow uses it as the starting
     * selection for the popup.
     */
    @Override
    public ArrayList<Group> getLastActiveFilterList() {
        return ListUtils.b(listadapter.getLaneList(), Group.class);
    }

    @Override
    protected AttendeeListView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        getAttendeeListSubComponent().inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_attendee_component;
    }

    /**
     * Registers this fragment as the retry listener of the inner layout, then returns the outer
     * layout for the base class to manage.
     */
    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        multiStateFrameLayoutInner.setRetryListener(this);
        return multiStateFrameLayout;
    }

    @Override
    protected SwipeRefreshLayout initSwipeRefreshLayout() {
        return swipeRefreshAttendeeList;
    }

    /**
     * Reads the adapter directly, so it needs listadapter to be set.
     */
    @Override
    public boolean isFavoriteEnabled() {
        return listadapter.isFavoriteEnabled();
    }

    /**
     * Defaults to true when the adapter does not exist yet.
     */
    @Override
    public boolean isHeaderSelectionActive() {
        boolean isActive = true;
        if (listadapter != null) {
            isActive = ((AttendeeListAdapter) listadapter).isHeaderSelectionActive();
        }
        return isActive;
    }

    /**
     * Resets the inner layout to content as well, so a previous inner no-data state does not stay
     * visible.
     */
    @Override
    public void onContentState() {
        super.onContentState();
        onContentStateInner();
    }

    /**
     * Dismisses any filter popup before the base tears down the view, so the popup does not stay
     * on screen without its view.
     */
    @Override
    public void onDestroyView() {
        KeyboardUtils.a(getBaseActivity());
        if (filterPopupWindow != null) filterPopupWindow.dismiss();
        super.onDestroyView();
    }

    @OnClick(R2.id.image_back)
    protected void onImageBackClick() {
        Logger.a(TAG, "onImageBackClick() called");
        activityBackPress();
    }

    /**
     * Opens a bottom sheet of four sort options; the one matching the stored order type for
     * componentId gets a bullet prefix.
     */
    @OnClick(R2.id.image_sort)
    protected void onImageSortClick() {
        Logger.a(TAG, "onImageSortClick() called");
        KeyboardUtils.a(getBaseActivity());
        // Without a connection the sheet is never shown.
        if (isOfflineCaseHandled())
            return;
        int currentOrderType = AttendeeHelper.getOrderType(componentId);
        // Example: with stored order type 2, the last-name entry gets the bullet followed by a
        // space, and the other three get "".
        String bullet = ResourceHelper.t(R.string.bullet) + " ";

        String sortByFirstName = ResourceHelper.u(R.string.sort_first_name, currentOrderType == 1 ? bullet : "");
        String sortByLastName = ResourceHelper.u(R.string.sort_last_name, currentOrderType == 2 ? bullet : "");
        String sortByTitle = ResourceHelper.u(R.string.sort_by_title, currentOrderType == 3 ? bullet : "");
        String sortByCompany = ResourceHelper.u(R.string.sort_by_company, currentOrderType == 4 ? bullet : "");

        // The first-name, last-name, title and company entries call updateOrder with 1, 2, 3 and
        // 4; the cancel entry only logs.
        dialogManager.showBottomSheetDialog(new BottomSheetBuilder()
                .j(ResourceHelper.t(R.string.sort_title))
                .k(R.color.light_grey)
                .e(sortByFirstName)
                .f(R.color.action)
                .h((v) -> {
                    Logger.a(TAG, "onClick() called firstName with: v = [" + v + "]");
                    updateOrder(1);
                })
                .b()
                .e(sortByLastName)
                .f(R.color.action)
                .h((v) -> {
                    Logger.a(TAG, "onClick() called lastName with: v = [" + v + "]");
                    updateOrder(2);
                })
                .b()
                .e(sortByTitle)
                .f(R.color.action)
                .h((v) -> {
                    Logger.a(TAG, "onClick() called title with: v = [" + v + "]");
                    updateOrder(3);
                })
                .b()
                .e(sortByCompany)
                .f(R.color.action)
                .h((v) -> {
                    Logger.a(TAG, "onClick() called company with: v = [" + v + "]");
                    updateOrder(4);
                })
                .b()
                .g(R.string.cancel)
                .f(android.R.color.holo_red_light)
                .h((v) -> Logger.a(TAG, "onClick() cancel called with: v = [" + v + "]"))
                .b());
    }

    /**
     * The text argument is ignored. onContentState runs first and sets both layouts to content,
     * then the inner layout alone switches to no-data; the reverse order would leave the inner
     * layout showing content.
     */
    @Override
    public void onNoDataState(String noDataStateText) {
        onContentState();
        onNoDataStateInner();
    }

    /**
     * The base refresh handling runs before the presenter reloads.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.refresh();
    }

    /**
     * A retry is handled as a full refresh, so the base onRefresh and presenter.refresh both run
     * after the base retry.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        onRefresh();
    }

    /**
     * Starts loading only after the base view setup, so the view callbacks the presenter triggers
     * find their bound views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.executeAttendeeList(componentId);
    }

    /**
     * Left empty on purpose: items arrive already prepared, so the base hook has nothing to do
     * here.
     */
    @Override
    protected void prepareList(ArrayList<Attendee> itemList) {
        // no-op
    }

    /**
     * Called only by the Builder right after construction; it is restored later from
     * willSaveVariables.
     */
    protected void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    protected void setEventLandingSubComponent(EventLandingSubComponent eventLandingSubComponent) {
        this.eventLandingSubComponent = eventLandingSubComponent;
    }

    @Override
    protected AttendeeListPresenter initPresenter() {
        return presenter;
    }

    /**
     * The list adapter gets the click listeners; the popup's own adapters are built with null
     * listeners.
     */
    @Override
    protected AttendeeListAdapter initRecyclerAdapter() {
        return new AttendeeListAdapter(timezone, itemClickListener, addClickListener);
    }

    /**
     * Sets up the filter icon and the adapter's filter flags from the stored filter state for
     * componentId. The click handler is attached only when a filter or favorites exist.
     */
    @Override
    public void setUpFilter(String title, ArrayList<Group> groupList) {
        boolean isFilterAvailable = FilterHelper.isFilterAvailable(groupList);
        // Favorites alone are enough to show the icon, even when FilterHelper finds no usable
        // groups.
        boolean isFilterShown = isFilterAvailable || isFavoriteExist;
        imageFilter.setVisibility(isFilterShown ? View.VISIBLE : View.GONE);
        listadapter.setLaneAvailable(isFilterShown);

        // The stored favorite selection for componentId is applied whether or not the icon is
        // shown.
        boolean isFavoriteSelected = FilterHelper.checkIfFavoriteSelected(componentId, isFavoriteExist);
        listadapter.setFavoriteEnabled(isFavoriteSelected);

        if (isFilterShown) {
            // The returned flag says whether the current lane selection is incomplete; the no-lane
            // flag is first set to its opposite.
            boolean isCurrentLaneNotCompletedTracks = FilterHelper.updateGroupListDependsFilter(groupList, componentId);
            listadapter.setNoLaneActive(!isCurrentLaneNotCompletedTracks);

            FilterHelper.initSelectAllActivation(groupList, listadapter);
            // When the holder has a no-track item, its selection state replaces the no-lane flag
            // set just above.
            FilterHelper.FilterHolder holder = FilterHelper.getFilterHolder(groupList, componentId, Group.class, 2);
            if (holder != null) {
                Group noGroup = (Group) holder.getNoTrackItem();
                if (noGroup != null) listadapter.setNoLaneActive(!noGroup.isNotSelected());
            }
            // The lanes are stored before updateFilterImage runs, so the icon matches the
            // adapter's state.
            listadapter.setLaneList(groupList);
            updateFilterImage(isCurrentLaneNotCompletedTracks, groupList, isFavoriteSelected);
            // Each click re-checks the connection and asks the presenter for popup data; the
            // presenter later calls showFilterWindow.
            imageFilter.setOnClickListener((v) -> {
                Logger.a(TAG, "onClick() imageFilter called with: v = [" + v + "]");
                KeyboardUtils.a(getBaseActivity());
                if (isOfflineCaseHandled())
                    return;
                presenter.executeFetchingFilterPopUpProperties(title, groupList);
            });
        }
    }

    @Override
    public void setupTitle(String title) {
        textTitle.setText(title);
    }

    /**
     * Sets the title, search hint, no-data text and search listeners, and stores isFavoriteExist
     * before the last call, setUpFilter, which reads it.
     */
    @Override
    public void setupToolbar(String title, ArrayList<Group> groupInfos, boolean isFavoriteExist) {
        Logger.a(TAG, "setupToolbar() called with: title = [" + title + "], groupList = [" + groupInfos + "], isFavoriteExist = [" + isFavoriteExist + "]");
        setupTitle(title);
        this.isFavoriteExist = isFavoriteExist;
        // The inner no-data view gets -1 as its icon value and a text that includes the title.
        multiStateFrameLayoutInner.setNoDataIcon(-1);
        multiStateFrameLayoutInner.setNoDataText(ResourceHelper.u(R.string.no_data_text_global, title));
        searchView.setQueryHint(ResourceHelper.u(R.string.search_hint_global, title.toLowerCase()));
        // Text changes only update the presenter's query and the header flag. A server search runs
        // only on submit, through searchList.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                AttendeeListAdapter adapter = (AttendeeListAdapter) listadapter;
                // The header selection flag is the negation of TextUtilsFrame.n(query).
                adapter.setHeaderSelectionActive(!TextUtilsFrame.n(query));
                presenter.setQuery(query);
                // Returning false lets the SearchView keep its default handling of text changes.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchList(query, (AttendeeListAdapter) listadapter);
                // Returning true tells the SearchView the submit was handled here.
                return true;
            }
        });
        // Returning true consumes the touch; this happens only when the no-connection case was
        // handled, and focus then moves to the consuming layout.
        touchConsumerLayout.setTouchConsumeCallback((event) -> {
            Logger.a(TAG, "setDispatchCallback: event: " + event);
            boolean inActive = false;
            if (isOfflineCaseHandled()) {
                inActive = true;
                touchConsumerLayout.requestFocus();
            }
            return inActive;
        });
        setUpFilter(title, groupInfos);
    }

    /**
     * Builds the filter popup from the presenter's filter data and shows it after FILTER_DELAY.
     * Selection changes stay in a separate adapter until Done copies them to the list adapter.
     */
    @Override
    public void showFilterWindow(String title, AttendeeFilterHolder attendeeFilterHolder) {
        addDisposable(
                Single.fromCallable(() -> {
                    boolean isLaneAvailable = listadapter.isLaneAvailable();
                    boolean isNoLaneActive = listadapter.isNoLaneActive();
                    boolean isSelectAllActive = listadapter.isSelectAllActive();
                    boolean isFavoriteEnabled = listadapter.isFavoriteEnabled();

                    // Both lists pass through ListUtils.w before matching; the server list keeps
                    // the server counts for the popup rows.
                    ArrayList<Group> systemList = getLastActiveFilterList();
                    ListUtils.w(systemList);
                    ArrayList<Group> groupList = attendeeFilterHolder.getGroupList();
                    final ArrayList<Group> filterTrackList = ListUtils.b(groupList, Group.class);
                    ListUtils.w(filterTrackList);

                    // Gives each current lane the count of the server group with the same id;
                    // lanes with no matching id keep their previous count.
                    for (Group systemLane : systemList) {
                        for (Group backendLane : filterTrackList) {
                            if (systemLane.getId() == backendLane.getId()) systemLane.setCount(backendLane.getCount()); // fill count
                        }
                    }

                    // A separate adapter holds the popup's working selection, so toggling inside
                    // the popup never changes the visible list until Done.
                    AttendeeListAdapter filterWindowAdapter = new AttendeeListAdapter(timezone, null, null);
                    filterWindowAdapter.setLaneAvailable(isLaneAvailable);
                    filterWindowAdapter.setNoLaneActive(isNoLaneActive);
                    filterWindowAdapter.setSelectAllActive(isSelectAllActive);
                    filterWindowAdapter.setFavoriteEnabled(isFavoriteEnabled);
                    filterWindowAdapter.setLaneList(systemList);
                    // Header selection is turned off on the popup adapter, whatever the search
                    // state is.
                    filterWindowAdapter.setHeaderSelectionActive(false);

                    filterPopupWindow = new FilterPopupWindow(new FilterPopupWindow.Builder()
                            .context(getBaseActivity())
                            .title(title)
                            .count(filterWindowAdapter.getItemCountAsItemType())
                            .addInnerFilterList(new FilterPopupWindow.InnerFilterListHolder(new ArrayList<>(filterTrackList), ResourceHelper.t(R.string.groups), new FilterPopupWindow.OnCheckStatusCallback() {
                                @Override
                                public void onCheckStatusChanged(FilterPopupWindow.InnerFilterListHolder innerFilterListHolder, FilterLane item, int position, boolean checkResult) {
                                    Logger.a(TAG, "onCheckStatusChanged() called with: innerFilterListHolder = [" + innerFilterListHolder + "], item = [" + item + "], position = [" + position + "], status = [" + checkResult + "]");
                                    // Each check change goes through FilterHelper and is followed
                                    // by a recount for the popup.
                                    FilterHelper.onCheckStatusChanged(innerFilterListHolder, item, position, checkResult, filterWindowAdapter, filterTrackList, filterPopupWindow);
                                    checkDoneActivation(filterWindowAdapter, attendeeFilterHolder);
                                }
                            }, new FilterPopupWindow.OnSelectAllToggleClickedCallback() {
                                @Override
                                public void onSelectAllToggleClicked(FilterPopupWindow.InnerFilterListHolder innerFilterListHolder) {
                                    Logger.a(TAG, "onSelectAllToggleClicked() called with: innerFilterListHolder = [" + innerFilterListHolder + "]");
                                    // Select-all uses the same recount after FilterHelper updates
                                    // the selection.
                                    FilterHelper.checkSelectAll(innerFilterListHolder, filterTrackList, filterWindowAdapter, filterPopupWindow);
                                    checkDoneActivation(filterWindowAdapter, attendeeFilterHolder);
                                }
                            }))
                            .doneClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.a(TAG, "onClick() done called with: v = [" + v + "]");
                                    // Copies the popup adapter's lanes so the list adapter and the
                                    // popup adapter do not share one list.
                                    ArrayList<Group> newLaneList = new ArrayList<>(filterWindowAdapter.getLaneList());
                                    // Stores the new lane selection and the favorite flag for
                                    // componentId so later setUpFilter calls read them back.
                                    FilterHelper.updateFilterListDependsGroupList(newLaneList, groupList, componentId);

                                    boolean isEnabled = filterWindowAdapter.isFavoriteEnabled();
                                    FilterHelper.setFavoriteSelected(componentId, isEnabled);

                                    // The popup's flags and lanes are copied onto the list adapter
                                    // before searchList, so the search runs with the new filter.
                                    listadapter.setSelectAllActive(filterWindowAdapter.isSelectAllActive());
                                    listadapter.setNoLaneActive(filterWindowAdapter.isNoLaneActive());
                                    listadapter.setFavoriteEnabled(isEnabled);
                                    listadapter.setLaneList(newLaneList);

                                    searchList(listadapter);
                                    // The selection counts as incomplete when fewer lanes are
                                    // chosen than the server offered. For example, 3 of 5 groups
                                    // gives true, so the icon shows the number of unselected
                                    // lanes.
                                    updateFilterImage(newLaneList.size() < groupList.size(), groupList, isEnabled);
                                }
                            })
                            .cancelClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.a(TAG, "onClick() cancel called with: v = [" + v + "]");
                                }
                            })
                            .favoriteFilterHolder(new FilterPopupWindow.FavoriteFilterHolder(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.a(TAG, "onClick: favorite toggle handling");
                                    // Favorite toggling goes through FilterHelper and is followed
                                    // by the same recount as lane changes.
                                    FilterHelper.activateFavoriteSelection(filterWindowAdapter, filterPopupWindow);
                                    checkDoneActivation(filterWindowAdapter, attendeeFilterHolder);
                                }
                            }, attendeeFilterHolder.getFavoriteCount(), FilterHelper.checkIfFavoriteSelected(componentId)))
                            .build());

                    // The popup adapter is passed to the observer, but onSuccess works through the
                    // filterPopupWindow field.
                    return filterWindowAdapter;
                })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new WorkerDisposableSingleObserver<AttendeeListAdapter>(this, true) {
                            // The base observer's onSuccess runs first, then the popup is shown
                            // after FILTER_DELAY milliseconds.
                            @Override
                            public void onSuccess(AttendeeListAdapter wholeFilterAdapter) {
                                super.onSuccess(wholeFilterAdapter);
                                viewPopupAnchor.postDelayed(() -> {
                                    // Skips showing when the view was destroyed or the anchor left
                                    // the window during the delay.
                                    if (getView() == null || !viewPopupAnchor.isAttachedToWindow()) return;
                                    // The count starts at the holder's total; later toggles
                                    // replace it through checkDoneActivation.
                                    filterPopupWindow.setItemCount(attendeeFilterHolder.getTotalCount());
                                    filterPopupWindow.showAsDropDown(viewPopupAnchor);
                                }, FILTER_DELAY);
                            }
                        }));
    }

    /**
     * State keeper
     */

    @Override
    protected List<VariableHolder> willSaveVariables() {
        // Adds componentId and isFavoriteExist to the base holders; each setter casts the saved
        // value back to Long or Boolean and writes it to its field.
        List<VariableHolder> variableHolders = super.willSaveVariables();
        variableHolders.add(new VariableHolder(componentId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object o) {
                componentId = (Long) o;
            }
        }));
        variableHolders.add(new VariableHolder(isFavoriteExist, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object o) {
                isFavoriteExist = (Boolean) o;
            }
        }));
        return variableHolders;
    }
}
