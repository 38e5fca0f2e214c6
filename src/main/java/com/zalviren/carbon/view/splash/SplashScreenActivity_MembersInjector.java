/*
 * Puts a SplashActivityPresenter into a SplashScreenActivity. An instance keeps a Provider;
 * injectMembers asks it for a presenter and assigns it through the static injectPresenter. The
 * static method can also be called directly with a presenter already in hand.
 */
package com.zalviren.carbon.view.splash;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashScreenActivity_MembersInjector implements MembersInjector<SplashScreenActivity> {
  private final Provider<SplashActivityPresenter> presenterProvider;

  public SplashScreenActivity_MembersInjector(Provider<SplashActivityPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SplashScreenActivity> create(
      Provider<SplashActivityPresenter> presenterProvider) {
    return new SplashScreenActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SplashScreenActivity instance) {
    // get() runs once per injection, so whether two activities share a presenter depends on the
    // Provider.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SplashScreenActivity instance,
      SplashActivityPresenter presenter) {
    instance.presenter = presenter;
  }
}
