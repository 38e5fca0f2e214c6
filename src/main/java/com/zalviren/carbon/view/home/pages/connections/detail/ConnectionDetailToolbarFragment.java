/*
 * Builder collects a connection id, an optional ConnectionsSubComponent and a timezone. build
 * creates the fragment through CoreBuilder, then passes these values in through the protected
 * setters. The toolbar title is read from the default Realm by connection id, and the back arrow
 * removes the page. On first creation, onViewCreated reads the connection, builds or reuses the
 * subcomponents and adds the two child pages. The presenter is a bare base implementation, so the
 * page has no behaviour of its own beyond this.
 */
package com.zalviren.carbon.view.home.pages.connections.detail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.connectiondetail.ConnectionDetailModule;
import com.zalviren.carbon.dagger.controller.home.connectiondetail.ConnectionDetailSubComponent;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.connections.detail.accountlist.ProfileAccountListFragment;
import com.zalviren.carbon.view.home.pages.connections.detail.eventlist.TogetherEventListFragment;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * A connection's detail page: a toolbar with the connection's name over the connection's accounts
 * (ProfileAccountListFragment) and the events shared with them (TogetherEventListFragment), both
 * injected from one ConnectionDetailSubComponent.
 */
public class ConnectionDetailToolbarFragment extends BaseToolbarFragment<BaseToolbarFragmentView, BaseToolbarFragmentPresenter>
        implements BaseToolbarFragmentView {

    private Long connectionId;
    private ConnectionsSubComponent connectionsSubComponent;
    private String timezone;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_connection_detail_toolbar;
    }

    @Override
    protected BaseToolbarFragmentView initBaseView() {
        return this;
    }

    @Override
    protected BaseToolbarFragmentPresenter initPresenter() {
        // An anonymous subclass with an empty body, so only the base toolbar presenter logic runs.
        return new BaseToolbarFragmentPresenterImpl<BaseToolbarFragmentView>() {
        };
    }

    @Override
    protected String initToolbarTitle() {
        // Try-with-resources closes the Realm when the block ends. The returned String stays
        // usable after that.
        try (Realm realm = Realm.getDefaultInstance()) {
            Connection connection = realm.where(Connection.class).equalTo("id", connectionId).findFirst();
            // With no matching connection, or a connection without a profile, the title is null.
            return connection != null && connection.getProfile() != null ? connection.getProfile().getFullName() : null;
        }
    }

    @Override
    protected int initNavigationIconRes() {
        return R.drawable.ic_arrow_back;
    }

    @Override
    public void onNavigationClick() {
        // The back arrow closes only this page.
        removeSelf();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored fragment returns early. The fragment manager restores the child pages it
        // already held, and adding them here again would stack copies.
        if (savedInstanceState != null) {
            return;
        }
        Connection connection;
        try (Realm realm = Realm.getDefaultInstance()) {
            // The connection is used after this Realm closes, so it is read through
            // getAndCopyFromRealmById inside the block.
            connection = RealmInteractorImpl.getAndCopyFromRealmById(realm, Connection.class, connectionId);
        }
        // Without a connection or profile, no child pages are added and only the toolbar shows.
        if (connection == null || connection.getProfile() == null) {
            return;
        }
        // A subcomponent passed through the Builder is reused. Otherwise one is created from the
        // home activity's component.
        if (connectionsSubComponent == null) {
            connectionsSubComponent = HomeActivity.getHomeControllerComponent().createConnectionsSubComponent(new ConnectionsModule());
        }
        // One detail subcomponent is shared by both child pages, so both draw their dependencies
        // from the same graph.
        ConnectionDetailSubComponent connectionDetailSubComponent =
                connectionsSubComponent.createConnectionDetailSubComponent(new ConnectionDetailModule());
        addFragment(R.id.frame_profile_account_list, new ProfileAccountListFragment.Builder()
                .connectionDetailSubComponent(connectionDetailSubComponent)
                .profileId(connection.getProfile().getId())
                .build());
        // A null events-together list becomes an empty ArrayList, so the event page never receives
        // null. A non-null list is copied into a new ArrayList.
        addFragment(R.id.frame_together_event_list, new TogetherEventListFragment.Builder()
                .connectionDetailSubComponent(connectionDetailSubComponent)
                .connectionProfile(connection.getProfile())
                .togetherEventList(connection.getEventsTogether() != null
                        ? new ArrayList<Event>(connection.getEventsTogether()) : new ArrayList<>())
                .build());
    }

    /**
     * Called by Builder.build right after the fragment is created. The id is what the title lookup
     * and the child pages query by.
     */
    protected void setConnectionId(Long connectionId) {
        this.connectionId = connectionId;
    }

    /**
     * Null is allowed here. onViewCreated then creates the subcomponent itself.
     */
    protected void setConnectionsSubComponent(ConnectionsSubComponent connectionsSubComponent) {
        this.connectionsSubComponent = connectionsSubComponent;
    }

    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, ConnectionDetailToolbarFragment> {
        private Long connectionId;
        private ConnectionsSubComponent connectionsSubComponent;
        private String timezone;

        @Override
        protected Class<ConnectionDetailToolbarFragment> initClass() {
            return ConnectionDetailToolbarFragment.class;
        }

        @Override
        public ConnectionDetailToolbarFragment build() {
            // CoreBuilder creates the instance first. The Builder's values are then copied onto
            // it, so unset ones stay null.
            ConnectionDetailToolbarFragment fragment = super.build();
            fragment.setConnectionId(connectionId);
            fragment.setConnectionsSubComponent(connectionsSubComponent);
            fragment.setTimezone(timezone);
            return fragment;
        }

        public Builder connectionId(Long connectionId) {
            this.connectionId = connectionId;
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
