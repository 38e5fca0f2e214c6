/*
 * Shows the events that a connection shares with the user, as a vertical list with dividers, and
 * titles it with the connection's first name. The nested Builder passes the profile, event list,
 * optional sub-component and community flag into the fragment through its setters after the base
 * build. Injection uses a connection-detail sub-component, which is created on demand when the
 * Builder supplied none. If the profile is missing, no adapter is made and the fragment removes
 * itself once its view exists. A tap on an event may first ask the user to leave another event,
 * then records telemetry and passes navigation to the presenter.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.eventlist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.connectiondetail.ConnectionDetailModule;
import com.zalviren.carbon.dagger.controller.home.connectiondetail.ConnectionDetailSubComponent;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.connections.detail.eventlist.adapter.TogetherEventListAdapter;
import com.zalviren.carbon.view.home.pages.events.list.EventListFragment;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TogetherEventListFragment extends EventListFragment<TogetherEventListAdapter, TogetherEventListView, TogetherEventListPresenter> implements TogetherEventListView {

    @Inject
    protected TogetherEventListPresenter presenter;

    @Inject
    protected CarbonTelemetryListener telemetry;

    @BindView(R.id.text_title)
    protected TextView textTitle;

    private ConnectionDetailSubComponent connectionDetailSubComponent;
    private Profile connectionProfile;
    /**
     * Starts empty so the adapter always gets a list, and the Builder replaces it. The adapter
     * receives this same reference, so the rows come from whatever list the Builder passed in.
     */
    private ArrayList<Event> togetherEventList = new ArrayList<>();
    /**
     * Selects which title string postCreateView uses. It is also added to the saved variables so
     * the choice survives state restoration.
     */
    private boolean isCommunity;

    @Override
    protected TogetherEventListAdapter initRecyclerAdapter() {
        // The adapter constructor calls connectionProfile.getFirstName(), so building it without a
        // profile would throw. Returning null here pairs with postCreateView, which removes the
        // fragment in the same case.
        if (!isConnectionUserValid()) {
            return null;
        }
        return new TogetherEventListAdapter(connectionProfile, togetherEventList, new BaseRecyclerAdapter.ItemClickListener<Event>() {
            @Override
            public void onItemClicked(Event item) {
                Logger.a(TAG, "onItemClicked() called with: item = [" + item + "]");

                // A dialog is only needed when the user is inside an event whose id differs from
                // the tapped item. Tapping the event the user is already in, or tapping with no
                // current event, navigates straight away.
                Event event = EventHelper.getInsideEvent();
                boolean showDialog = event != null && !(event.getId() == item.getId());

                if (showDialog) {
                    // The positive button navigates to the tapped event and the negative one only
                    // logs. If the helper reports that no dialog was shown, control falls through
                    // to goToEvent so the tap is never lost.
                    boolean dialogShown = EventHelper.showExitEventDialog(dialogManager,
                            event,
                            (dialog, which) -> goToEvent(item),
                            ((dialog, which) -> Logger.a(TAG, "onClick() called with: dialog = [" + dialog + "], which = [" + which + "]")));
                    if (dialogShown) {
                        return;
                    }
                }

                goToEvent(item);
            }
        });
    }

    /**
     * Records the leave in telemetry before the presenter opens the new event landing, so the
     * leave is tracked ahead of the switch.
     */
    private synchronized void goToEvent(Event item) {
        telemetry.trackEventLeave();
        presenter.openEventLandingInHomeActivity(item);
    }

    @NonNull
    @Override
    protected TogetherEventListPresenter initPresenter() {
        return presenter;
    }

    @NonNull
    @Override
    protected TogetherEventListView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        // The base injection runs first, then this fragment is injected from the connection-detail
        // sub-component, which fills presenter and telemetry.
        super.initDagger();
        getConnectionDetailSubComponent().inject(this);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Uses the same vertical orientation as the layout manager, so the dividers run between
        // rows.
        return new DividerItemDecoration(getBaseActivity(), initLayoutManagerOrientation());
    }

    @LayoutRes
    @Override
    protected int initLayoutId() {
        return R.layout.fragment_event_list_together;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayout;
    }

    @Override
    protected int initLayoutManagerOrientation() {
        return LinearLayoutManager.VERTICAL;
    }

    @Override
    protected boolean isScrollToTop() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The events are already supplied by the Builder, so the view goes straight to the content
        // state.
        onContentState();
    }

    @Override
    public void unbindRealm() {
        // The presenter calls this when a RemoveChangeListenerEvent arrives. It detaches the
        // adapter's Realm listener and closes the adapter's Realm instance.
        listadapter.unbindAdapter();
    }

    @Override
    public void goToHome() {
        // clearTask(true) starts HomeActivity on a cleared task. The presenter relies on this when
        // the fragment is hosted outside HomeActivity.
        new HomeActivity.Builder()
                .clearTask(true)
                .start(getBaseActivity());
    }

    @Override
    protected View postCreateView(View view) {
        View root = super.postCreateView(view);

        // The base view is built first, and the fragment then removes itself when the profile is
        // missing. This also keeps the title code below from dereferencing a null profile.
        if (!isConnectionUserValid()) {
            removeSelf();
            return root;
        }

        // Both strings are formatted with the connection's first name. For example, a connection
        // named Ana gets the community or the events variant of the "together" title for Ana.
        if (isCommunity) {
            textTitle.setText(ResourceHelper.u(R.string.communities_together_title, connectionProfile.getFirstName()));
        } else {
            textTitle.setText(ResourceHelper.u(R.string.events_together_title, connectionProfile.getFirstName()));
        }

        return root;
    }

    private boolean isConnectionUserValid() {
        if (connectionProfile == null) {
            Logger.e(TAG, "isConnectionProfileValid: ", new NullPointerException("connectionProfile is null"));
            return false;
        }
        return true;
    }

    private ConnectionDetailSubComponent getConnectionDetailSubComponent() {
        // The sub-component is cached, so a Builder-supplied one wins. Otherwise it is built once
        // from a new connections sub-component.
        if (connectionDetailSubComponent == null) {
            connectionDetailSubComponent = getConnectionsSubComponent().createConnectionDetailSubComponent(new ConnectionDetailModule());
        }
        return connectionDetailSubComponent;
    }

    private ConnectionsSubComponent getConnectionsSubComponent() {
        // Each call builds a fresh ConnectionsSubComponent from the home controller component. The
        // cache above keeps it to a single call per fragment.
        return HomeActivity.getHomeControllerComponent().createConnectionsSubComponent(new ConnectionsModule());
    }

    protected void setConnectionDetailSubComponent(ConnectionDetailSubComponent connectionDetailSubComponent) {
        this.connectionDetailSubComponent = connectionDetailSubComponent;
    }

    protected void setTogetherEventList(ArrayList<Event> togetherEventList) {
        this.togetherEventList = togetherEventList;
    }

    protected void setConnectionProfile(Profile connectionProfile) {
        this.connectionProfile = connectionProfile;
    }

    protected void setIsCommunity(boolean isCommunity) {
        this.isCommunity = isCommunity;
    }

    /**
     * Collects the arguments before the fragment exists. build() then copies them into the new
     * instance.
     */
    public static class Builder extends EventListBuilder<Builder, TogetherEventListFragment> {

        private ConnectionDetailSubComponent connectionDetailSubComponent;
        private Profile connectionProfile;
        private ArrayList<Event> togetherEventList = new ArrayList<>();
        private boolean isCommunity;

        @Override
        protected Class<TogetherEventListFragment> initClass() {
            return TogetherEventListFragment.class;
        }

        public Builder connectionDetailSubComponent(ConnectionDetailSubComponent connectionDetailSubComponent) {
            this.connectionDetailSubComponent = connectionDetailSubComponent;
            return this;
        }

        public Builder togetherEventList(ArrayList<Event> togetherEventList) {
            this.togetherEventList = togetherEventList;
            return this;
        }

        public Builder connectionProfile(Profile connectionProfile) {
            this.connectionProfile = connectionProfile;
            return this;
        }

        public Builder isCommunity(boolean isCommunity) {
            this.isCommunity = isCommunity;
            return this;
        }

        @Override
        public TogetherEventListFragment build() {
            // The base build creates the fragment first, and only then can the four values be set
            // on it. All of them are set before the fragment's view is created.
            TogetherEventListFragment fragment = super.build();
            fragment.setConnectionDetailSubComponent(connectionDetailSubComponent);
            fragment.setTogetherEventList(togetherEventList);
            fragment.setConnectionProfile(connectionProfile);
            fragment.setIsCommunity(isCommunity);
            return fragment;
        }
    }

    @Override
    protected List<VariableHolder> willSaveVariables() {
        List<VariableHolder> variableHolders = super.willSaveVariables();
        // Saves the current flag. On restore, the setter casts the stored Object back to boolean
        // and writes it to isCommunity.
        variableHolders.add(new VariableHolder(isCommunity, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object object) {
                isCommunity = (boolean) object;
            }
        }));
        return variableHolders;
    }
}
