/*
 * Provides the three account screen presenters of AccountSubComponent, each built around the
 * AccountInteractor obtained from the parent graph. The bindings are unscoped, so two screens open
 * at once get separate presenters; whether they share one interactor depends on how that
 * interactor is bound upstream.
 */
package com.zalviren.carbon.dagger.controller.home.me.account;

import com.zalviren.carbon.provider.network.interactor.account.AccountInteractor;
import com.zalviren.carbon.view.home.pages.me.account.base.AccountListPresenter;
import com.zalviren.carbon.view.home.pages.me.account.base.AccountListPresenterImpl;

import com.zalviren.carbon.view.home.pages.me.account.editaccount.EditAccountsPresenter;
import com.zalviren.carbon.view.home.pages.me.account.editaccount.EditAccountsPresenterImpl;
import com.zalviren.carbon.view.home.pages.me.account.updateaccount.AccountUpdatePresenter;
import com.zalviren.carbon.view.home.pages.me.account.updateaccount.AccountUpdatePresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class AccountModule {

    @Provides
    public AccountListPresenter provideAccountListPresenter(AccountInteractor accountInteractor) {
        return new AccountListPresenterImpl(accountInteractor);
    }

    /**
     * Returns the interface type, so the fragment depends on AccountUpdatePresenter rather than
     * the implementation.
     */
    @Provides
    public AccountUpdatePresenter provideAccountUpdatePresenter(AccountInteractor accountInteractor) {
        return new AccountUpdatePresenterImpl(accountInteractor);
    }

    @Provides
    public EditAccountsPresenter provideEditAccountsPresenter(AccountInteractor accountInteractor) {
        return new EditAccountsPresenterImpl(accountInteractor);
    }
}
