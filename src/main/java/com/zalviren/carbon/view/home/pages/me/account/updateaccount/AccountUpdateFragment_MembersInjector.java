/*
 * Dagger members injector for AccountUpdateFragment. It fills the base presenter field through
 * AccountListFragment's injector, then fills the accountUpdatePresenter field, each from its own
 * provider.
 */
package com.zalviren.carbon.view.home.pages.me.account.updateaccount;

import com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.me.account.base.AccountListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountUpdateFragment_MembersInjector implements MembersInjector<AccountUpdateFragment> {
  private final Provider<AccountListPresenter> presenterProvider;

  private final Provider<AccountUpdatePresenter> accountUpdatePresenterProvider;

  public AccountUpdateFragment_MembersInjector(Provider<AccountListPresenter> presenterProvider,
      Provider<AccountUpdatePresenter> accountUpdatePresenterProvider) {
    this.presenterProvider = presenterProvider;
    this.accountUpdatePresenterProvider = accountUpdatePresenterProvider;
  }

  public static MembersInjector<AccountUpdateFragment> create(
      Provider<AccountListPresenter> presenterProvider,
      Provider<AccountUpdatePresenter> accountUpdatePresenterProvider) {
    return new AccountUpdateFragment_MembersInjector(presenterProvider, accountUpdatePresenterProvider);
  }

  @Override
  public void injectMembers(AccountUpdateFragment instance) {
    // Each injection calls get() on both providers, so whether the same instance is reused depends
    // on each provider's scope.
    AccountListFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectAccountUpdatePresenter(instance, accountUpdatePresenterProvider.get());
  }

  public static void injectAccountUpdatePresenter(AccountUpdateFragment instance,
      AccountUpdatePresenter accountUpdatePresenter) {
    // Writes the protected field directly, which this same-package class is allowed to do.
    instance.accountUpdatePresenter = accountUpdatePresenter;
  }
}
