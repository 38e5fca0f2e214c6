/*
 * Sets a HomeActivity's presenterHome field for Dagger. create wraps a Provider. injectMembers
 * takes one presenter from it per call and passes it to injectPresenterHome, the static setter
 * that writes the field directly.
 */
package com.zalviren.carbon.view.home;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<HomeActivityPresenter> presenterHomeProvider;

  public HomeActivity_MembersInjector(Provider<HomeActivityPresenter> presenterHomeProvider) {
    this.presenterHomeProvider = presenterHomeProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<HomeActivityPresenter> presenterHomeProvider) {
    return new HomeActivity_MembersInjector(presenterHomeProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    injectPresenterHome(instance, presenterHomeProvider.get());
  }

  public static void injectPresenterHome(HomeActivity instance,
      HomeActivityPresenter presenterHome) {
    instance.presenterHome = presenterHome;
  }
}
