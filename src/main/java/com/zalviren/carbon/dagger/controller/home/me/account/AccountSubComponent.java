/*
 * Declares member injection for the account list, account update and account edit fragments. Each
 * call fills the given fragment's injected fields from AccountModule and the parent component's
 * bindings.
 */
package com.zalviren.carbon.dagger.controller.home.me.account;

import com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment;

import com.zalviren.carbon.view.home.pages.me.account.editaccount.EditAccountsFragment;
import com.zalviren.carbon.view.home.pages.me.account.updateaccount.AccountUpdateFragment;

import dagger.Subcomponent;

/**
 * The account lists of the Me page, injected from one AccountModule.
 */
@Subcomponent(modules = {AccountModule.class})
public interface AccountSubComponent {

    void inject(AccountListFragment accountListFragment);

    void inject(AccountUpdateFragment accountUpdateFragment);

    void inject(EditAccountsFragment editAccountsFragment);
}
