/*
 * Shows incoming connection requests in a refreshable list with swipe-to-dismiss, leaving loading
 * and the accept and remove calls to RequestListPresenter. The Builder places a sub-component,
 * starting list and timezone on the fragment; initDagger then injects the presenter through that
 * sub-component, or through one created from HomeActivity's component if none was given. The
 * adapter gets three listeners: a row tap opens a profile dialog whose action accepts or removes,
 * the action button accepts, and a swipe removes. Refresh and retry reattach the swipe helper and
 * ask the presenter to reload, and removing the last row switches the layout to its no-data state.
 */
package com.zalviren.carbon.view.home.pages.connections.requests;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.R2;
import com.zalviren.carbon.dagger.controller.home.HomeControllerComponent;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.connections.requests.adapter.RequestAdapter;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.widget.swipe.ItemTouchHelperCallback;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;

import javax.inject.Inject;

public class RequestListFragment extends BaseListFragment<Connection, RecyclerView, RequestAdapter, RequestListView, RequestListPresenter> implements RequestListView {
    @BindView(R2.id.recyclerview)
    protected RecyclerView recyclerView;
    @BindView(R2.id.swiperefreshlayout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R2.id.multistatelayout)
    protected MultiStateFrameLayout multiStateFrameLayout;

    /**
     * Set by initDagger; initPresenter returns this field, so it is null if read before injection.
     */
    @Inject
    protected RequestListPresenter presenter;

    /**
     * May come from the Builder; otherwise getConnectionsSubComponent creates it on first use.
     */
    private ConnectionsSubComponent connectionsSubComponent;
    /**
     * The adapter receives this reference in initRecyclerAdapter, so a list given through
     * setConnectionList has to be set before the adapter is created.
     */
    private ArrayList<Connection> connectionList = new ArrayList<>();
    /**
     * Created in onViewCreated; updateItem, onRetry and resetItemTouchHelper use it, so they
     * expect the view to exist.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Only passed on to the adapter, which uses it for display.
     */
    private String timezone;

    @Override
    protected RequestListPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected RequestAdapter initRecyclerAdapter() {
        // Arguments after the list are, in order, the row-tap, action-button and swipe-dismiss
        // listeners.
        return new RequestAdapter(
                timezone,
                connectionList,
                new BaseRecyclerAdapter.ItemClickListener<Connection>() {
                    @Override
                    public void onItemClicked(Connection item) {
                        Logger.d(TAG, "onItemClicked() called item with: item = [" + item + "]");

                        new ProfileDialogFragment.Builder()
                                .profile(item.getProfile())
                                .itemClickListener(new BaseRecyclerAdapter.ItemClickListener<Profile>() {
                                    @Override
                                    public void onItemClicked(Profile profile) {
                                        // Pending state comes from the tapped row, not the
                                        // profile: a pending request is accepted from the dialog,
                                        // anything else is removed.
                                        checkAction(profile, item.isPending());
                                    }
                                })
                                .show();
                    }
                },
                new BaseRecyclerAdapter.ItemClickListener<Connection>() {
                    @Override
                    public void onItemClicked(Connection item) {
                        Logger.d(TAG, "onItemClicked() called add with: item = [" + item + "]");
                        // The action button always accepts, whatever the pending state of the row.
                        presenter.addConnection(item.getProfile().getUserId());
                    }
                },
                new BaseRecyclerAdapter.ItemClickListener<Connection>() {
                    @Override
                    public void onItemClicked(Connection item) {
                        Logger.d(TAG, "onItemClicked() called dismiss with: item = [" + item + "]");
                        // A swipe always goes to removeConnection, which either removes an
                        // existing connection or handles the request through the presenter.
                        presenter.removeConnection(item.getProfile().getUserId());
                    }
                }

        );
    }

    @Override
    public synchronized boolean updateItem(Connection item, boolean removeItem) {
        // Detaching and reattaching the helper drops any swipe it was still tracking before the
        // list changes under it.
        resetItemTouchHelper();
        boolean result = super.updateItem(item, removeItem);

        // Only a successful removal can empty the list; e.g. removing the single remaining request
        // leaves zero rows of the item type and shows the no-data layout.
        if (result && removeItem) {
            if (listadapter.getItemCountAsItemType() < 1) {
                onNoDataState();
            }
        }

        return result;
    }

    private void checkAction(Profile attendeeProfile, boolean isPending) {
        Logger.d(TAG, "checkAction() called with: attendeeProfile = [" + attendeeProfile + "], isPending = [" + isPending + "]");
        // The keyboard is hidden before the request is sent so it does not cover the result shown
        // by the view.
        KeyboardUtils.hideKeyboard(getBaseActivity());

        if (isPending) {
            presenter.addConnection(attendeeProfile.getUserId());
        } else {
            presenter.removeConnection(attendeeProfile.getUserId());
        }
    }

    private ConnectionsSubComponent getConnectionsSubComponent() {
        // Created lazily from HomeActivity's component only when no sub-component was supplied by
        // the Builder.
        if (connectionsSubComponent == null) {
            connectionsSubComponent = getHomeControllerComponent().createConnectionsSubComponent(new ConnectionsModule());
        }

        return connectionsSubComponent;
    }

    private HomeControllerComponent getHomeControllerComponent() {
        return HomeActivity.getHomeControllerComponent();
    }

    @Override
    protected RequestListView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        // Runs after the base setup and fills the presenter field that initPresenter returns.
        getConnectionsSubComponent().inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_request_list;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        multiStateFrameLayout.setNoDataIcon(-1);
        // The no-data text is the request-specific message shown when updateItem or a load leaves
        // the list empty.
        multiStateFrameLayout.setNoDataText(R.string.connections_no_data_text_request);
        return multiStateFrameLayout;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return recyclerView;
    }

    @Override
    protected SwipeRefreshLayout initSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A pull-to-refresh also runs onRetry, so both paths reset the swipe helper and call
        // presenter.refresh.
        onRetry();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        resetItemTouchHelper();
        // The helper is reset before the reload so no half-finished swipe refers to rows that the
        // reload replaces.
        presenter.refresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view starts in content state rather than loading; the presenter's observers decide
        // later states.
        onContentState();

        // The callback works on listadapter, so swipes are reported to the adapter rather than
        // handled here.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(listadapter, false, true));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void resetItemTouchHelper() {
        Logger.d(TAG, "resetItemTouchHelper() called");
        // Passing null detaches the helper and clears its swipe state; reattaching to the same
        // recyclerView restores swiping.
        itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    protected void setConnectionList(ArrayList<Connection> connectionList) {
        // Replaces the reference only; an adapter already created keeps the list it was given.
        this.connectionList = connectionList;
    }

    protected void setConnectionsSubComponent(ConnectionsSubComponent connectionsSubComponent) {
        this.connectionsSubComponent = connectionsSubComponent;
    }

    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, RequestListFragment> {
        private ConnectionsSubComponent connectionsSubComponent;
        /**
         * Defaults to an empty list so a fragment built without connectionList still hands the
         * adapter a non-null list.
         */
        private ArrayList<Connection> connectionList = new ArrayList<>();
        private String timezone;

        @Override
        protected Class<RequestListFragment> initClass() {
            return RequestListFragment.class;
        }

        @Override
        public RequestListFragment build() {
            // The base builder creates the instance; the three values are then copied onto it
            // before it is returned.
            RequestListFragment attendeeListFragment = super.build();
            attendeeListFragment.setConnectionsSubComponent(connectionsSubComponent);
            attendeeListFragment.setConnectionList(connectionList);
            attendeeListFragment.setTimezone(timezone);
            return attendeeListFragment;
        }

        public Builder connectionList(ArrayList<Connection> connectionList) {
            this.connectionList = connectionList;
            return this;
        }

        public Builder connectionsSubComponent(ConnectionsSubComponent connectionsSubComponent) {
            this.connectionsSubComponent = connectionsSubComponent;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }
    }
}
