package com.zalviren.carbon.view.home.pages.me.account.editaccount;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;

public interface EditAccountsPresenter extends BaseToolbarFragmentPresenter {

    /**
     * Adds an account of this type with this detail to my profile.
     */
    void addAccount(int typeId, String detail);
}
