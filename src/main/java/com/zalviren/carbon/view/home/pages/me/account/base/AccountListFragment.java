/*
 * Shows the user's accounts as a list screen. The fragment binds a RecyclerView and a multi-state
 * layout, gets its presenter through Dagger, and hands the views and an adapter to the
 * BaseListFragment machinery through the init hooks. Injection goes through a Me subcomponent that
 * Builder may pass in; if it doesn't, one is created on first use from HomeActivity's controller
 * component. Tapping a row opens a URI built from that account's type id and detail. Builder is
 * the intended way to create the fragment, so the subcomponent and the disabled animation are set
 * before it is shown.
 */
package com.zalviren.carbon.view.home.pages.me.account.base;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.me.MeModule;
import com.zalviren.carbon.dagger.controller.home.me.MeSubComponent;
import com.zalviren.carbon.dagger.controller.home.me.account.AccountModule;
import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.me.account.base.adapter.AccountListAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import javax.inject.Inject;

public class AccountListFragment extends BaseListFragment<Account, RecyclerView, AccountListAdapter, AccountListView,
        AccountListPresenter> implements AccountListView {

    @BindView(R.id.recyclerAccountList)
    protected RecyclerView recyclerAccountList;

    @BindView(R.id.multiStateFrameLayout)
    protected MultiStateFrameLayout multiStateFrameLayout;

    @Inject
    protected AccountListPresenter presenter;

    /**
     * Set by Builder before the fragment is used and may be null, in which case getMeSubComponent
     * fills it on first access.
     */
    protected MeSubComponent meSubComponent;

    @Override
    protected AccountListPresenter initPresenter() {
        // Returns the field that initDagger fills, so it is null if this runs before injection.
        return presenter;
    }

    protected void setMeSubComponent(MeSubComponent meSubComponent) {
        this.meSubComponent = meSubComponent;
    }

    protected final MeSubComponent getMeSubComponent() {
        // Created once and then cached, so later calls, including the one in a subclass's
        // initDagger, reuse the same subcomponent.
        if (meSubComponent == null) {
            meSubComponent = HomeActivity.getHomeControllerComponent().createMeSubComponent(new MeModule());
        }
        return meSubComponent;
    }

    @Override
    protected AccountListAdapter initRecyclerAdapter() {
        return new AccountListAdapter(new BaseRecyclerAdapter.ItemClickListener<Account>() {
            @Override
            public void onItemClicked(Account item) {
                Logger.debug(TAG, "onItemClicked() called with: item = [" + item + "]");
                // The URI comes from AccountHelper, using the tapped item's type id and detail,
                // and is opened against the hosting activity.
                OpenUriProvider.openUri(getBaseActivity(),
                        AccountHelper.getListItemOpenUrl(item.getTypeId(), item.getDetail()));
            }
        });
    }

    @Override
    protected AccountListView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        // Builds a fresh account subcomponent from the Me subcomponent to inject this fragment,
        // and presenter stays null until this runs.
        getMeSubComponent().createAccountSubComponent(new AccountModule()).inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_account_list;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayout;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return recyclerAccountList;
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment> {

        private MeSubComponent meSubComponent;

        @Override
        protected Class<com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment> initClass() {
            return com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment.class;
        }

        public Builder meSubComponent(MeSubComponent meSubComponent) {
            this.meSubComponent = meSubComponent;
            return this;
        }

        @Override
        public com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment build() {
            com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment fragment = super.build();
            // Hands over the builder's subcomponent, even when it is null, and turns animation off
            // on every fragment this builder creates.
            fragment.setMeSubComponent(meSubComponent);
            fragment.setAnimationActive(false);
            return fragment;
        }
    }
}
