/*
 * Builds the incoming-requests page as a toolbar fragment with a back arrow. The Builder collects
 * a ConnectionsSubComponent, a connection list and a timezone, and build() copies them onto the
 * new fragment through the protected setters. onViewCreated, on first creation only, adds a
 * RequestListFragment into R.id.frame_request_list and passes it those same three values. The page
 * needs no presenter logic of its own, so it uses an empty base presenter.
 */
package com.zalviren.carbon.view.home.pages.connections.requests;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.model.entity.Connection;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

import java.util.ArrayList;

/**
 * The incoming connection requests page opened from the connections page's bell: a toolbar over
 * the request list (RequestListFragment), which gets the page's list, subcomponent and timezone.
 */
public class RequestToolbarFragment extends BaseToolbarFragment<BaseToolbarFragmentView, BaseToolbarFragmentPresenter>
        implements BaseToolbarFragmentView {

    /**
     * These three fields live in plain fields, not in an arguments Bundle, so a fragment recreated
     * by the system has them at their defaults. They are read only when the child list is first
     * added.
     */
    private ConnectionsSubComponent connectionsSubComponent;
    /**
     * Starts empty; build() always overwrites it with the builder's list.
     */
    private ArrayList<Connection> connectionList = new ArrayList<>();
    private String timezone;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_request_toolbar;
    }

    @Override
    protected BaseToolbarFragmentView initBaseView() {
        return this;
    }

    @Override
    protected BaseToolbarFragmentPresenter initPresenter() {
        // An anonymous subclass with an empty body, so only the base toolbar presenter's behaviour
        // applies.
        return new BaseToolbarFragmentPresenterImpl<BaseToolbarFragmentView>() {
        };
    }

    @Override
    protected String initToolbarTitle() {
        return ResourceHelper.getString(R.string.connection_requests_title);
    }

    @Override
    protected int initNavigationIconRes() {
        return R.drawable.ic_arrow_back;
    }

    @Override
    public void onNavigationClick() {
        // The back arrow closes this page itself.
        removeSelf();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on first creation: after a restore the FragmentManager brings the child back on its
        // own, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            addFragment(R.id.frame_request_list, new RequestListFragment.Builder()
                    .connectionList(connectionList)
                    .connectionsSubComponent(connectionsSubComponent)
                    .timezone(timezone)
                    .build());
        }
    }

    /**
     * Called from Builder.build(); the list is stored as given, not copied.
     */
    protected void setConnectionList(ArrayList<Connection> connectionList) {
        this.connectionList = connectionList;
    }

    protected void setConnectionsSubComponent(ConnectionsSubComponent connectionsSubComponent) {
        this.connectionsSubComponent = connectionsSubComponent;
    }

    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Chained setters fill its fields; build() creates the fragment and hands them over.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, RequestToolbarFragment> {
        private ConnectionsSubComponent connectionsSubComponent;
        /**
         * Empty by default, so a build without connectionList still passes a non-null list.
         */
        private ArrayList<Connection> connectionList = new ArrayList<>();
        private String timezone;

        @Override
        protected Class<RequestToolbarFragment> initClass() {
            return RequestToolbarFragment.class;
        }

        @Override
        public RequestToolbarFragment build() {
            // super.build() creates the instance from initClass(); the three values are set after
            // that.
            RequestToolbarFragment fragment = super.build();
            fragment.setConnectionsSubComponent(connectionsSubComponent);
            fragment.setConnectionList(connectionList);
            fragment.setTimezone(timezone);
            return fragment;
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
