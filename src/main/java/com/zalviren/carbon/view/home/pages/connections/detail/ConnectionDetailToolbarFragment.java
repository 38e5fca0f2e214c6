package com.zalviren.carbon.view.home.pages.connections.detail;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.model.entity.Connection;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

import io.realm.Realm;

/**
 * A connection's detail page: a toolbar with the connection's name.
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
        return new BaseToolbarFragmentPresenterImpl<BaseToolbarFragmentView>() {
        };
    }

    @Override
    protected String initToolbarTitle() {
        try (Realm realm = Realm.getDefaultInstance()) {
            Connection connection = realm.where(Connection.class).equalTo("id", connectionId).findFirst();
            return connection != null ? connection.getProfile().getFullName() : null;
        }
    }

    protected void setConnectionId(Long connectionId) {
        this.connectionId = connectionId;
    }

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
