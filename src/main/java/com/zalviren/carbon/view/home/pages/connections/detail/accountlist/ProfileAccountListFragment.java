/*
 * Shows the accounts of one connection profile as a list on the connections detail screen. The
 * Builder hands the fragment a profile id and, optionally, a ConnectionDetailSubComponent.
 * initDagger uses that sub-component to inject the presenter. onViewCreated then asks the
 * presenter to load the accounts for that id. The presenter pushes the loaded accounts back
 * through fillItemList, which fills the list and sets the title. Tapping an account opens a URL
 * built from that account's type id and detail.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.accountlist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.connectiondetail.ConnectionDetailModule;
import com.zalviren.carbon.dagger.controller.home.connectiondetail.ConnectionDetailSubComponent;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.me.account.base.adapter.AccountListAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Acts as its own ProfileAccountListView: initBaseView returns this, so the presenter talks
 * straight back to this fragment.
 */
public class ProfileAccountListFragment
        extends BaseListFragment<Account, RecyclerView, AccountListAdapter, ProfileAccountListView, ProfileAccountListPresenter>
        implements ProfileAccountListView {

    //Dagger
    private ConnectionDetailSubComponent connectionDetailSubComponent;
    /**
     * Set when initDagger injects through the ConnectionDetailSubComponent, and returned as-is by
     * initPresenter. Until that injection runs it is null, so nothing may call into it earlier.
     */
    @Inject
    protected ProfileAccountListPresenter presenter;

    //Butter Knife
    @BindView(R.id.multi_state_frame_layout)
    protected MultiStateFrameLayout multiStateFrameLayout;
    @BindView(R.id.text_title)
    protected TextView textTitle;
    @BindView(R.id.recycler_account_list)
    protected RecyclerView recyclerAccountList;

    //Other
    private long profileId;

    /**
     * Collects the values the fragment needs and copies them onto the new instance in build()
     * through the protected setters.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, ProfileAccountListFragment> {

        /**
         * May be left null. In that case getConnectionDetailSubComponent builds one from
         * HomeActivity's home controller component on first use.
         */
        private ConnectionDetailSubComponent connectionDetailSubComponent;
        private long profileId;

        public Builder connectionDetailSubComponent(ConnectionDetailSubComponent connectionDetailSubComponent) {
            this.connectionDetailSubComponent = connectionDetailSubComponent;
            return this;
        }

        /**
         * If this is never called the id stays at the long default of 0, and onViewCreated passes
         * that 0 to the presenter.
         */
        public Builder profileId(long profileId) {
            this.profileId = profileId;
            return this;
        }

        @Override
        protected Class<ProfileAccountListFragment> initClass() {
            return ProfileAccountListFragment.class;
        }

        @Override
        public ProfileAccountListFragment build() {
            // The fragment comes from the base builder, and the two values are set on that same
            // instance before it is returned.
            ProfileAccountListFragment fragment = super.build();
            fragment.setConnectionDetailSubComponent(connectionDetailSubComponent);
            fragment.setProfileId(profileId);
            return fragment;
        }
    }

    @Override
    protected ProfileAccountListView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        super.initDagger();

        // Injection fills the presenter field. onViewCreated and initPresenter rely on it already
        // being set.
        ConnectionDetailSubComponent profileDetailSubComponent = getConnectionDetailSubComponent();
        profileDetailSubComponent.inject(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has set up the view. It starts the load for the stored profile
        // id, and the result arrives later through fillItemList.
        presenter.executeProfileAccountList(profileId);
    }

    //******************************************************************************************************************************************
    //  Presenter
    //******************************************************************************************************************************************

    @Override
    protected ProfileAccountListPresenter initPresenter() {
        return presenter;
    }

    //******************************************************************************************************************************************
    //  Layout
    //******************************************************************************************************************************************

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_account_list_user;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayout;
    }

    //******************************************************************************************************************************************
    //  Recycler
    //******************************************************************************************************************************************

    @Override
    protected RecyclerView initRecyclerView() {
        return recyclerAccountList;
    }

    @Override
    protected AccountListAdapter initRecyclerAdapter() {
        // Each row click hands the clicked Account to this listener.
        return new AccountListAdapter(new BaseRecyclerAdapter.ItemClickListener<Account>() {
            @Override
            public void onItemClicked(Account item) {
                Logger.log(TAG, "onItemClicked() called with: item = [" + item + "]");

                // AccountHelper derives the URL from the account's type id and detail, and
                // OpenUriProvider opens it with the hosting activity.
                OpenUriProvider.openUri(getBaseActivity(), AccountHelper.getListItemOpenUrl(item.getTypeId(), item.getDetail()));
            }
        });
    }

    //******************************************************************************************************************************************
    //  Dagger
    //******************************************************************************************************************************************

    private ConnectionDetailSubComponent getConnectionDetailSubComponent() {
        // Lazily creates the sub-component and caches it in the field, so later calls reuse the
        // same one. A sub-component passed in through the Builder is used as given.
        if (connectionDetailSubComponent == null) {
            ConnectionsSubComponent connectionsSubComponent = getConnectionsSubComponent();
            connectionDetailSubComponent = connectionsSubComponent.createConnectionDetailSubComponent(new ConnectionDetailModule());
        }
        return connectionDetailSubComponent;
    }

    private ConnectionsSubComponent getConnectionsSubComponent() {
        // Builds a fresh ConnectionsSubComponent with a new ConnectionsModule on every call. It is
        // only reached when no detail sub-component exists yet.
        return HomeActivity.getHomeControllerComponent().createConnectionsSubComponent(new ConnectionsModule());
    }

    //******************************************************************************************************************************************
    //  ProfileAccountListView
    //******************************************************************************************************************************************

    @Override
    public synchronized void fillItemList(ArrayList<Account> list) {
        // The base class fills the adapter first, then the title is set. An empty list sets the
        // title to "", and a list of two accounts sets it to the accounts string.
        super.fillItemList(list);

        // The title is only shown when there are accounts to list
        TextUtilsFrame.setText(ListUtils.isNotEmpty(list) ? ResourceHelper.getString(R.string.accounts) : "", textTitle);
    }

    //******************************************************************************************************************************************
    //  Setter
    //******************************************************************************************************************************************

    protected void setConnectionDetailSubComponent(ConnectionDetailSubComponent connectionDetailSubComponent) {
        // Called by Builder.build; the value is read by initDagger.
        this.connectionDetailSubComponent = connectionDetailSubComponent;
    }

    /**
     * Called by Builder.build; the value is read in onViewCreated.
     */
    protected void setProfileId(long profileId) {
        this.profileId = profileId;
    }
}
