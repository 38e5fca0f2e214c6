/*
 * Shows the user's connections as a searchable list with swipe support, and lets the user open a
 * connection, remove one after confirming, export the list by email, open incoming requests and
 * filter by event and community lanes. The presenter pushes data in through the ConnectionsView
 * callbacks fillItemList, fillIncomingConnections and setupToolbar. Search text and the filter
 * popup both narrow a ConnectionAdapter through filterList, whose completion callback switches the
 * page between the no-data and content states. The popup works on its own ConnectionAdapter, and
 * only its Done listener copies the lane selection back into listadapter. The Dagger subcomponent
 * and the timezone are handed unchanged to the detail and request pages.
 */
package com.zalviren.carbon.view.home.pages.connections.main;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.carbon.R;
import com.zalviren.carbon.R2;
import com.zalviren.carbon.dagger.controller.home.HomeControllerComponent;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.FilterHelper;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.widget.FilterPopupWindow;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.connections.detail.ConnectionDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.connections.main.adapter.ConnectionAdapter;
import com.zalviren.carbon.view.home.pages.connections.requests.RequestToolbarFragment;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.EmailChecker;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.provider.widget.dialog.ActionItem;
import com.drarerex.frame.provider.widget.swipe.ItemTouchHelperCallback;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Connections main page
 */
public class ConnectionsFragment extends BaseListFragment<Connection, RecyclerView, ConnectionAdapter,
        ConnectionsView, ConnectionsPresenter> implements ConnectionsView {

    /**
     * When more than this many lanes are selected, the filter icon uses the "9_plus" drawable
     * instead of a numbered one: 10 selected lanes give "ic_filter_9_plus", while 3 give
     * "ic_filter_3".
     */
    public static final int MAX_FILTER_NO_TRACK_IMAGE_COUNT = 9;
    /**
     * Delay in milliseconds between the popup being built and it being shown under
     * viewPopupAnchor.
     */
    public static final int FILTER_DELAY = 150;
    /**
     * Key under which FilterHelper saves and restores this page's lane selection; the same key is
     * used when reading it in setupToolbar and when writing it in the Done listener.
     */
    public static final long CONNECTIONS_COMPONENT_ID = -10;

    /**
     * Created on first use by getConnectionsSubComponent and passed as the same instance to the
     * detail and request pages.
     */
    private ConnectionsSubComponent connectionsSubComponent;
    /**
     * Set only through Builder.build via setTimezone, and passed unchanged to every
     * ConnectionAdapter and child page; it stays null if the builder never received a timezone.
     */
    private String timezone;

    /**
     * initPresenter returns this field, so it only holds a value once initDagger has injected it.
     */
    @Inject
    protected ConnectionsPresenter presenter;

    @BindView(R2.id.imageExport)
    protected ImageView imageExport;
    @BindView(R2.id.imageNotification)
    protected ImageView imageNotification;
    @BindView(R2.id.imageFilter)
    protected ImageView imageFilter;
    @BindView(R2.id.searchView)
    protected SearchView searchView;
    @BindView(R2.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R2.id.swipe_refresh_connection_list)
    protected SwipeRefreshLayout swipeRefreshConnectionList;
    @BindView(R2.id.multiStateFrameLayout)
    protected MultiStateFrameLayout multiStateFrameLayout;
    @BindView(R2.id.viewPopupAnchor)
    protected View viewPopupAnchor;

    /**
     * Replaced with a new window on every filter icon click; filter completions update its count
     * only while it is showing, and onDestroyView dismisses it.
     */
    private FilterPopupWindow filterPopupWindow;
    /**
     * Built once in onViewCreated around listadapter; resetItemTouchHelper detaches and reattaches
     * this same instance.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_connections;
    }

    @Override
    protected void initDagger() {
        super.initDagger();

        getConnectionsSubComponent().inject(this);
    }

    @Override
    protected ConnectionsPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected ConnectionsView initBaseView() {
        return this;
    }

    @Override
    protected ConnectionAdapter initRecyclerAdapter() {
        // The first listener handles a normal item click and the fourth handles the dismiss
        // action; the third slot is null, and both listeners use the shared timezone and
        // subcomponent.
        return new ConnectionAdapter(timezone, new BaseRecyclerAdapter.ItemClickListener<Connection>() {
            @Override
            public void onItemClicked(Connection item) {
                Logger.a(TAG, "onItemClicked() called item with: item = [" + item + "]");

                // The detail page is stacked into the outer frame and finds its connection by id,
                // so it does not hold the Connection object itself.
                addFragment(R.id.frame_connections_outer, new ConnectionDetailToolbarFragment.Builder()
                        .parentBaseContainerId(R.id.frame_connections_outer)
                        .connectionId(item.getId())
                        .connectionsSubComponent(connectionsSubComponent)
                        .timezone(timezone)
                        .build());
            }
        }, null, new BaseRecyclerAdapter.ItemClickListener<Connection>() {
            @Override
            public void onItemClicked(Connection item) {
                Logger.a(TAG, "onItemClicked() called dismiss with: item = [" + item + "]");

                // Without a dialog manager the confirmation cannot be shown, so the user gets a
                // retry error and the item is left untouched.
                if (dialogManager == null) {
                    showSnackbarError(R.string.please_try_again);
                    return;
                }

                // Read before the dialog opens so the OK handler only needs the user id.
                long userId = item.getProfile().getUserId();

                dialogManager.showDialog(new AlertDialogBuilder()
                        .M(R.string.remove_connection_title)
                        .y(R.string.remove_connection_message)
                        .J(android.R.string.ok)
                        .I((arg0, arg1) -> {
                            // OK only asks the presenter to remove the connection; the list is not
                            // changed here, so the row stays until the presenter updates the view.
                            presenter.removeConnection(userId);
                        })
                        .F(R.string.cancel)
                        .E((arg0, arg1) -> {
                            // Cancel runs updateItem on the same item before closing, so the row
                            // that was acted on is redrawn and kept in the list.
                            updateItem(item);
                            arg0.dismiss();
                        }));
            }
        });
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        // -1 is passed as the no-data icon, and the text comes from connections_no_data_text.
        multiStateFrameLayout.setNoDataIcon(-1);
        multiStateFrameLayout.setNoDataText(R.string.connections_no_data_text);
        return multiStateFrameLayout;
    }

    @Override
    protected SwipeRefreshLayout initSwipeRefreshLayout() {
        return swipeRefreshConnectionList;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return recyclerView;
    }

    @Override
    public synchronized boolean updateItem(Connection item, boolean removeItemFromIndex) {
        // Detaching and reattaching the touch helper first drops any row left half swiped before
        // the adapter changes.
        resetItemTouchHelper();
        boolean removed = super.updateItem(item, removeItemFromIndex);
        // The no-data state is shown only when this call actually removed the item and fewer than
        // one countable item is left; updates that keep the row leave the page state alone.
        if (removed && removeItemFromIndex && listadapter.getItemCountAsItemType() < 1) {
            onNoDataState();
        }
        return removed;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback wraps listadapter, so swipe events reach the same adapter that holds the
        // data; later resets reuse this instance rather than creating a new one.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(listadapter, false, true));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @OnClick(R2.id.imageExport)
    protected void onImageExportClick() {
        Logger.a(TAG, "onImageExportClick() called");
        // The export dialog starts pre-filled with the current session user's email.
        checkAlertDialog();
    }

    private void checkAlertDialog() {
        checkAlertDialog(SessionManager.getCurrentUser().getEmail());
    }

    /**
     * Re-entrant: invalid input shows a toast and reopens the dialog with the original
     * preFilledText rather than the rejected text, so the dialog keeps coming back until a valid
     * address is sent or the user cancels.
     */
    private void checkAlertDialog(String preFilledText) {
        dialogManager.showDialog(new AlertDialogBuilder().M(R.string.export_connections_title)
                .m(preFilledText).k(ResourceHelper.t(R.string.valid_email_error))
                .p(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .n(true).l(ResourceHelper.t(R.string.export_connections_hint))
                .o(true)
                .D(new ActionItem.OnEditTextInputPostListener() {
                    @Override
                    public void OnEditTextInputPost(String text) {
                        // Only text accepted by EmailChecker.a reaches the presenter, and the
                        // export goes to that typed address, which may differ from the pre-filled
                        // one.
                        if (EmailChecker.a(text)) {
                            presenter.exportConnections(text);
                        } else {
                            showToast(R.string.valid_email_error);
                            checkAlertDialog(preFilledText);
                        }
                    }
                })
                .J(R.string.send)
                .B(R.color.light_grey)
                .H(R.string.cancel));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the retry path, so both reset the touch helper and reload from
        // the presenter.
        super.onRefresh();
        onRetry();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // The swipe state is cleared before reloading, so a row left mid-swipe is not carried over
        // onto new data.
        resetItemTouchHelper();
        presenter.refresh();
    }

    @Override
    public void resetItemTouchHelper() {
        Logger.a(TAG, "resetItemTouchHelper() called");
        // Passing null detaches the helper and releases its hold on the current view before it is
        // attached again to the same RecyclerView.
        itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public synchronized void fillItemList(ArrayList<Connection> itemList) {
        // New data is filtered right away with whatever is in the search box, so a refresh keeps
        // the user's current query. Export visibility follows ListUtils.n on the raw list, not the
        // filtered count.
        super.fillItemList(itemList);
        filterList(searchView.getQuery().toString(), listadapter);
        updateExportVisibility(ListUtils.n(itemList));
    }

    /**
     * Used for the popup's adapter, where only the lane selection matters and no search text
     * applies.
     */
    private synchronized void filterList(ConnectionAdapter inputAdapter) {
        filterList("", inputAdapter);
    }

    private synchronized void filterList(String query, ConnectionAdapter inputAdapter) {
        Logger.a(TAG, "filterList() called with: query = [" + query + "], inputAdapter = [" + inputAdapter + "]");

        // When TextUtilsFrame.p rejects the query, filtering runs with an empty string instead.
        if (!TextUtilsFrame.p(query)) {
            query = "";
        }

        // Filtering finishes asynchronously, so the page state and popup count are only updated
        // inside this listener.
        inputAdapter.getFilter().filter(query, new Filter.FilterListener() {
            public void onFilterComplete(int count) {
                try {
                    int itemCount = inputAdapter.getItemCountAsItemType();
                    Logger.a(TAG, "onFilterComplete() called with: size = [" + itemCount + "] count = [" + count + "]");

                    // In situation when we used this code from another pane, filter called from that pane
                    // we should change the main empty state of screen
                    if (inputAdapter == listadapter) {
                        // An empty result hides the filter icon even if lanes exist; otherwise the
                        // icon shows only when the adapter reports lanes as available.
                        if (itemCount <= 0) {
                            imageFilter.setVisibility(View.GONE);
                            onNoDataState();
                        } else {
                            imageFilter.setVisibility(listadapter.isLaneAvailable() ? View.VISIBLE : View.GONE);
                            onContentState();
                        }
                    }

                    // This runs for both the main adapter and the popup adapter, so the popup
                    // count tracks whichever adapter was filtered last while it is open.
                    if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
                        filterPopupWindow.setItemCount(itemCount);
                    }
                } catch (Exception e) {
                    // Any failure in the callback is only recorded, and the page state stays as it
                    // was.
                    BreadcrumbHelper.k(TAG, "onFilterComplete: ", e);
                }
            }
        });
    }

    /**
     * The first call, from initDagger, creates the subcomponent from the HomeActivity component;
     * later calls and child pages get that same instance.
     */
    private ConnectionsSubComponent getConnectionsSubComponent() {
        if (connectionsSubComponent == null) {
            connectionsSubComponent = getHomeControllerComponent()
                    .createConnectionsSubComponent(new ConnectionsModule());
        }
        return connectionsSubComponent;
    }

    private HomeControllerComponent getHomeControllerComponent() {
        return HomeActivity.getHomeControllerComponent();
    }

    /**
     * Returns true as soon as one group is selected, meaning isNotSelected is false; an empty list
     * returns false.
     */
    private synchronized boolean isFilterActive(List<Group> groupList) {
        boolean isFilterActive = false;
        for (Group group : groupList) {
            if (!group.isNotSelected()) {
                isFilterActive = true;
                break;
            }
        }
        return isFilterActive;
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed before the base class tears the view down, so it does not stay
        // open after the page view is gone.
        if (filterPopupWindow != null) filterPopupWindow.dismiss();
        super.onDestroyView();
    }

    @Override
    public void fillIncomingConnections(ArrayList<Connection> incomingConnections) {
        Logger.a(TAG, "fillIncomingConnections() called with: incomingConnections = [" + incomingConnections + "]");

        // One flag drives both the bell icon and the home badge, so they always agree.
        boolean isRequestListPopulated = ListUtils.n(incomingConnections);

        setImageNotificationState(isRequestListPopulated, incomingConnections);

        setEnableConnectionsBadge(isRequestListPopulated);
    }

    private void setImageNotificationState(boolean isRequestListPopulated, ArrayList<Connection> incomingConnections) {
        Logger.a(TAG, "setImageNotificationState() called with: hasRequest = [" + isRequestListPopulated + "], incomingConnections = [" + incomingConnections + "]");

        // With requests the bell is filled, enabled, accent-tinted and fully opaque; without them
        // it is outlined, disabled, greyed and half transparent. The click listener is replaced on
        // every call and captures this call's list, so the requests page opens with the latest
        // incoming connections.
        imageNotification.setImageResource(isRequestListPopulated ? R.drawable.ic_bell_filled : R.drawable.ic_bell);
        imageNotification.setOnClickListener(v -> {
            Logger.a(TAG, "onClick() called with: v = [" + v + "]");

            KeyboardUtils.a(getBaseActivity());
            addFragment(R.id.frame_connections_outer, new RequestToolbarFragment.Builder()
                    .connectionList(incomingConnections)
                    .connectionsSubComponent(connectionsSubComponent)
                    .timezone(timezone)
                    .build());
        });
        imageNotification.setEnabled(isRequestListPopulated);
        imageNotification.setImageTintList(ColorStateList.valueOf(ResourceHelper
                .e(isRequestListPopulated ? R.color.color_accent : R.color.disabled_button_text)));
        imageNotification.setAlpha(isRequestListPopulated ? 1.0f : 0.5f);
    }

    @Override
    public void openRequestListPage() {
        // callOnClick runs the listener set in setImageNotificationState even when the icon is
        // disabled, and returns false if no listener has been set yet, meaning
        // fillIncomingConnections has not run; that result is what gets logged.
        Logger.a(TAG, "openRequestListPage() called and clicked: " + imageNotification.callOnClick());
    }

    @Override
    public void setupToolbar(ArrayList<Event> myEventList) {
        Logger.a(TAG, "setupToolbar() called with: myEventList = [" + myEventList + "]");

        boolean laneAvailable;
        ArrayList<Group> groupList = new ArrayList<>();
        // a lane per event of mine (the popup below sorts them by myEventList)
        for (Event event : myEventList) {
            groupList.add(ConnectionHelper.createGroupFromEvent(event));
        }

        // With no events there are no lanes: the filter icon is hidden, the adapter is told lanes
        // are unavailable, and only the search view is set up.
        laneAvailable = ListUtils.n(groupList);

        imageFilter.setVisibility(laneAvailable ? View.VISIBLE : View.GONE);
        listadapter.setLaneAvailable(laneAvailable);
        if (laneAvailable) {
            // Every lane starts unselected, and FilterHelper then restores the saved selection for
            // this page, so isFilterActive below reflects the saved state.
            for (Group group : groupList) {
                group.setNotSelected(true);
            }

            FilterHelper.updateGroupListDependsFilter(groupList, CONNECTIONS_COMPONENT_ID);

            // Computed once here and captured as final; the Done listener recomputes it from the
            // popup's lane list.
            final boolean isFilterActive = isFilterActive(groupList);

            FilterHelper.initSelectAllActivation(groupList, listadapter);

            // Resets the no-lane flag before the lanes are handed to the adapter; the Done
            // listener may later set it again from the popup.
            listadapter.setNoLaneActive(false);
            // consume the lane list from now
            listadapter.setLaneList(groupList);

            updateFilterImage(isFilterActive, groupList);

            imageFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.a(TAG, "onClick() called with: v = [" + v + "]");

                    KeyboardUtils.a(getBaseActivity());

                    // Builds the popup's data and the popup itself inside a Single; both
                    // subscribeOn and observeOn are the main thread, so the Realm queries and view
                    // work run there.
                    addDisposable(Single.create(new SingleOnSubscribe<ConnectionAdapter>() {
                        @Override
                        public void subscribe(SingleEmitter<ConnectionAdapter> emitter) throws Exception {
                            // Snapshot of the main adapter's lane flags and lists; the popup works
                            // only from these values, and listadapter changes only when Done is
                            // pressed.
                            boolean laneAvailable = listadapter.isLaneAvailable();
                            boolean noLaneActive = listadapter.isNoLaneActive();
                            boolean selectAllActive = listadapter.isSelectAllActive();
                            ArrayList<Group> laneList = ListUtils.b(listadapter.getLaneList(), Group.class);

                            ArrayList<Group> copyGroupList = ListUtils.b(groupList, Group.class);
                            // A new list, so the counting loop iterates a fixed set of items even
                            // if the adapter's list changes meanwhile.
                            ArrayList<Connection> wholeItemList = new ArrayList<>(listadapter.getWholeItemList());

                            // For each countable connection and each lane, the connection's
                            // Attendee rows are searched for one whose component's event builds a
                            // group equal to the lane. The break stops at the first match, so a
                            // lane's count rises by at most one per connection: someone attending
                            // two components of the same event adds 1, not 2. The Realm instance
                            // is closed when the block ends.
                            try (Realm realm = Realm.getDefaultInstance()) {
                                for (Connection item: wholeItemList) {
                                    // items of list item type 1 are not counted
                                    if (item.getListItemType() != 1) {
                                        for (Group group : copyGroupList) {
                                            Profile profile = item.getProfile();
                                            boolean isMatch = false;

                                            // Looks up every Attendee row that belongs to this
                                            // connection's profile.
                                            RealmResults<Attendee> attendeeList = realm
                                                    .where(Attendee.class)
                                                    .equalTo("profile.id", profile.getId())
                                                    .findAll();
                                            if (ListUtils.n(attendeeList)) {
                                                for (int i = 0; i < attendeeList.size(); i++) {
                                                    Attendee attendee = attendeeList.get(i);
                                                    if (attendee != null) {
                                                        Component component = attendee.getComponent(realm);

                                                        if (component != null) {
                                                            Event event = component.getEvent(realm);
                                                            // Matching rebuilds a group from the attendee's
                                                            // event and compares it with the lane using equals,
                                                            // the same way the lanes were built from
                                                            // myEventList.
                                                            if (event != null && group.equals(ConnectionHelper.createGroupFromEvent(event))) {
                                                                isMatch = true;
                                                                break;
                                                            }

                                                        }
                                                    }
                                                }
                                            }

                                            if(isMatch){
                                                group.setCount(group.getCount()+1);
                                            }
                                        }
                                    }
                                }
                            }

                            // Split group list by event and community
                            ArrayList<Group> eventGroupList = new ArrayList<>();
                            ArrayList<Group> communityGroupList = new ArrayList<>();

                            // A lane goes into a section by matching its event id against
                            // myEventList; EventHelper.isEventCommunity then picks community or
                            // event, and a lane with no matching event goes into neither section.
                            for (Group group : copyGroupList) {
                                for (Event event : myEventList) {
                                    if (group.getEventId() == event.getId()) {
                                        if (EventHelper.isEventCommunity(event)) {
                                            communityGroupList.add(group);
                                        } else {
                                            eventGroupList.add(group);
                                        }
                                    }
                                }
                            }

                            // create filter adapter instance to set configuration in filter popup window
                            ConnectionAdapter filterWindowAdapter = new ConnectionAdapter(timezone, null, null, null);

                            // The popup adapter copies the main adapter's lane state, turns header
                            // selection off and holds every item, so its count is based on the
                            // whole list and not on the current search result.
                            filterWindowAdapter.setLaneAvailable(laneAvailable);
                            filterWindowAdapter.setNoLaneActive(noLaneActive);
                            filterWindowAdapter.setSelectAllActive(selectAllActive);
                            filterWindowAdapter.setLaneList(laneList);
                            filterWindowAdapter.setHeaderSelectionActive(false);
                            filterWindowAdapter.swapItems(new ArrayList<>(wholeItemList));

                            // The popup has two sections, communities first and events second;
                            // each section's check and select-all handlers update
                            // filterWindowAdapter through FilterHelper and then filter it again
                            // with an empty query, so the popup count changes while the main list
                            // stays as it was.
                            filterPopupWindow = new FilterPopupWindow(new FilterPopupWindow.Builder()
                                    .context(getBaseActivity())
                                    .title(ResourceHelper.t(R.string.connections_title))
                                    .addInnerFilterList(new FilterPopupWindow.InnerFilterListHolder(new ArrayList<>(communityGroupList),
                                            ResourceHelper.t(R.string.your_communities_together),
                                            (innerFilterListHolder, item, position, selected) -> {
                                                Logger.a(TAG, "onCheckStatusChanged() called with: item = [" + item
                                                        + "], position = [" + position + "], status = [" + selected + "]");

                                                FilterHelper.onCheckStatusChanged(innerFilterListHolder, item, position,
                                                        selected, filterWindowAdapter, communityGroupList, filterPopupWindow);

                                                // Because this is not listadapter, the completion
                                                // callback only updates the popup count and leaves
                                                // the page state alone.
                                                filterList(filterWindowAdapter);
                                            }, innerFilterListHolder -> {
                                                Logger.a(TAG, "onSelectAllToggleClick() called with: v = [" + v + "]");

                                                FilterHelper.checkSelectAll(innerFilterListHolder, communityGroupList,
                                                        filterWindowAdapter, filterPopupWindow);

                                                filterList(filterWindowAdapter);
                                            } ))
                                    .addInnerFilterList(new FilterPopupWindow.InnerFilterListHolder(new ArrayList<>(eventGroupList),
                                            ResourceHelper.t(R.string.your_events_together),
                                            (innerFilterListHolder, item, position, selected) -> {
                                                Logger.a(TAG, "onCheckStatusChanged() called with: " +
                                                        "innerFilterListHolder = [" + innerFilterListHolder + "], " +
                                                        "item = [" + item + "], " +
                                                        "position = [" + position + "], " +
                                                        "status = [" + selected + "]");

                                                FilterHelper.onCheckStatusChanged(innerFilterListHolder, item, position,
                                                        selected, filterWindowAdapter, eventGroupList, filterPopupWindow);

                                                filterList(filterWindowAdapter);
                                            }, innerFilterListHolder -> {
                                                Logger.a(TAG, "onSelectAllToggleClicked() called with: innerFilterListHolder = [" + innerFilterListHolder + "]");
                                                FilterHelper.checkSelectAll(innerFilterListHolder, eventGroupList,
                                                        filterWindowAdapter, filterPopupWindow);

                                                filterList(filterWindowAdapter);
                                            }))
                                    .count(filterWindowAdapter.getItemCountAsItemType())
                                    .doneClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Logger.a(TAG, "onClick() done called with: v = [" + v + "]");

                                            // Done saves the popup's lanes under this page's key,
                                            // copies the select-all flag, the no-lane flag and the
                                            // lanes into listadapter, then filters the main list
                                            // again with the current search text. Cancel only
                                            // logs, so the main list keeps its earlier selection.
                                            ArrayList<Group> laneList = filterWindowAdapter.getLaneList();

                                            // update grouplist
                                            FilterHelper.updateFilterListDependsGroupList(laneList, groupList, CONNECTIONS_COMPONENT_ID);

                                            // consume the lane list and make the isActive state
                                            // correct of real and origin list
                                            listadapter.setSelectAllActive(filterWindowAdapter.isSelectAllActive());
                                            listadapter.setNoLaneActive(filterWindowAdapter.isNoLaneActive());
                                            listadapter.setLaneList(laneList);

                                            filterList(searchView.getQuery().toString(), listadapter);

                                            // Whether the filter is active comes from the popup's
                                            // lanes, while the number shown is counted from
                                            // groupList after FilterHelper has updated it.
                                            updateFilterImage(isFilterActive(laneList), groupList);

                                        }
                                    })
                                    .cancelClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Logger.a(TAG, "onClick() cancel called with: v = [" + v + "]");
                                        }
                                    })
                                    .build());

                            // Hands the popup adapter to the observer, which applies the lane
                            // filter before the popup is shown.
                            emitter.onSuccess(filterWindowAdapter);
                        }
                    })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new WorkerDisposableSingleObserver<ConnectionAdapter>(ConnectionsFragment.this, true) {
                                @Override
                                public void onSuccess(ConnectionAdapter filterWindowAdapter) {
                                    super.onSuccess(filterWindowAdapter);

                                    // Applies the current lane selection to the popup adapter so
                                    // the count shown matches it.
                                    filterList(filterWindowAdapter);

                                    // show the popup after a short delay
                                    viewPopupAnchor.postDelayed(() -> {
                                        // The fragment view or the anchor may be gone by the end
                                        // of the delay, and then nothing is shown.
                                        if (getView() == null || !viewPopupAnchor.isAttachedToWindow()) return;
                                        // The count is refreshed just before showing, since
                                        // filtering may have finished during the delay.
                                        filterPopupWindow.setItemCount(filterWindowAdapter.getItemCountAsItemType());
                                        filterPopupWindow.showAsDropDown(viewPopupAnchor);

                                    }, FILTER_DELAY);
                                }
                            }));
                }
            });
        }

        setupSearchView();
    }

    /**
     * Counts the selected groups in groupList and turns that count into a drawable name resolved
     * by ResourceHelper.k; when the filter is inactive, or on any exception, ic_filter_0 is used.
     */
    private void updateFilterImage(boolean isFilterActive, ArrayList<Group> groupList) {
        try {
            if (isFilterActive) {
                int countNotTrack = 0;
                int size = groupList.size();
                for (int i = 0; i < size; i++) {
                    Group group = groupList.get(i);
                    if (!group.isNotSelected()) {
                        ++countNotTrack;
                    }
                }

                String imageResName = countNotTrack > MAX_FILTER_NO_TRACK_IMAGE_COUNT ?
                        "ic_filter_"
                                + "9_plus" : "ic_filter_"
                        + countNotTrack;

                imageFilter.setImageResource(ResourceHelper.k(imageResName));
            } else {
                imageFilter.setImageResource(R.drawable.ic_filter_0);
            }
        } catch (Exception e) {
            BreadcrumbHelper.k(TAG, "updateFilterImage: ", e);
            imageFilter.setImageResource(R.drawable.ic_filter_0);
        }
    }

    private void setupSearchView() {
        // Each text change or submit pushes the query into the stream; debounce waits 250 ms, so a
        // burst of typing filters only once with the last text, and the filter runs on the main
        // thread.
        addDisposable(Observable.create((ObservableEmitter<String> emitter) -> searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // if query is null or empty, it means the filter is canceled
                ((ConnectionAdapter) listadapter).setHeaderSelectionActive(!TextUtilsFrame.n(query));
                emitter.onNext(query);

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                KeyboardUtils.a(getBaseActivity());
                emitter.onNext(query);

                return true;
            }
        })).debounce(250, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String query) {
                        // Filtering the main adapter also updates the page state, the filter icon
                        // and any open popup's count.
                        filterList(query, (ConnectionAdapter) listadapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.a(TAG, "onComplete() called");
                    }
                }));
    }

    /**
     * Follows the raw list passed to fillItemList, not the filtered result.
     */
    private void updateExportVisibility(boolean isVisible) {
        imageExport.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by Builder.build on the new fragment, so the timezone is in place before the adapter
     * or any child page reads it.
     */
    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Adds a timezone to the base builder; the value is stored and set on the fragment only when
     * build runs.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, ConnectionsFragment> {

        private String timezone;

        @Override
        protected Class<ConnectionsFragment> initClass() {
            return ConnectionsFragment.class;
        }

        @Override
        public ConnectionsFragment build() {
            // The base builder creates the instance, and the timezone is set afterwards; it is
            // null if timezone was never called.
            ConnectionsFragment fragment = super.build();
            fragment.setTimezone(timezone);
            return fragment;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

    }

    @Override
    public void setEnableConnectionsBadge(boolean isEnabled) {
        // The badge at index 1 is only toggled when the host is a HomeActivity whose current page
        // id is not 1; in any other case nothing changes.
        BaseActivity baseActivity = getBaseActivity();

        if (baseActivity instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) baseActivity;
            if (1 != activity.getHomePageItemId()) {
                activity.enableBadge(1, isEnabled);
            }
        }
    }
}
