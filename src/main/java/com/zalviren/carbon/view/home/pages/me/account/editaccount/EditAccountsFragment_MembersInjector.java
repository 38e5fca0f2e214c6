/*
 * Injects an EditAccountsPresenter into EditAccountsFragment. Each injectMembers call takes one
 * from the held provider and writes the presenterEditAccounts field, the field that initPresenter
 * later returns. The static setter can also be called on its own.
 */
package com.zalviren.carbon.view.home.pages.me.account.editaccount;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditAccountsFragment_MembersInjector implements MembersInjector<EditAccountsFragment> {
  private final Provider<EditAccountsPresenter> presenterProvider;

  public EditAccountsFragment_MembersInjector(Provider<EditAccountsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(EditAccountsFragment instance) {
    injectPresenterEditAccounts(instance, presenterProvider.get());
  }

  public static void injectPresenterEditAccounts(EditAccountsFragment instance, EditAccountsPresenter presenter) {
    instance.presenterEditAccounts = presenter;
  }
}
