package com.zalviren.carbon.view.home.pages.me.account.editaccount;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.me.MeSubComponent;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

/**
 * The Me page's account editor, opened over it with the page's MeSubComponent.
 */
public class EditAccountsFragment extends BaseToolbarFragment<BaseToolbarFragmentView, BaseToolbarFragmentPresenter> {

    protected MeSubComponent meSubComponent;

    public static class Builder extends BaseFragment.CoreBuilder<Builder, EditAccountsFragment> {

        private MeSubComponent meSubComponent;

        @Override
        protected Class<EditAccountsFragment> initClass() {
            return EditAccountsFragment.class;
        }

        public Builder meSubComponent(MeSubComponent meSubComponent) {
            this.meSubComponent = meSubComponent;
            return this;
        }

        @Override
        public EditAccountsFragment build() {
            EditAccountsFragment fragment = super.build();
            fragment.meSubComponent = meSubComponent;
            return fragment;
        }
    }

    @Override
    protected BaseToolbarFragmentView initBaseView() {
        return this;
    }

    @Override
    protected BaseToolbarFragmentPresenter initPresenter() {
        return null;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_edit_accounts;
    }

    @Override
    protected String initToolbarTitle() {
        return ResourceHelper.getString(R.string.edit_accounts_title);
    }

    @Override
    protected int initNavigationIconRes() {
        return R.drawable.ic_arrow_back;
    }

    @Override
    public void onNavigationClick() {
        removeSelf();
    }
}
