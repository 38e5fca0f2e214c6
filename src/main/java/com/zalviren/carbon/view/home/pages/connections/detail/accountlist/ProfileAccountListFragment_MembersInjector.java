/*
 * Injects a ProfileAccountListPresenter into a ProfileAccountListFragment. The presenter comes
 * from the Provider given at construction and is written into the fragment's protected presenter
 * field.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.accountlist;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileAccountListFragment_MembersInjector implements MembersInjector<ProfileAccountListFragment> {
  private final Provider<ProfileAccountListPresenter> presenterProvider;

  public ProfileAccountListFragment_MembersInjector(
      Provider<ProfileAccountListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ProfileAccountListFragment> create(
      Provider<ProfileAccountListPresenter> presenterProvider) {
    return new ProfileAccountListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ProfileAccountListFragment instance) {
    // Asks the provider for a presenter on every call and assigns it through injectPresenter.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ProfileAccountListFragment instance,
      ProfileAccountListPresenter presenter) {
    instance.presenter = presenter;
  }
}
