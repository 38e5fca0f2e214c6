/*
 * Injects a MeToolbarPresenter into MeFragment. The instance holds a provider, and each
 * injectMembers call asks it for a presenter and writes that to the fragment's field through the
 * static setter.
 */
package com.zalviren.carbon.view.home.pages.me;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeFragment_MembersInjector implements MembersInjector<MeFragment> {
  private final Provider<MeToolbarPresenter> presenterProvider;

  public MeFragment_MembersInjector(Provider<MeToolbarPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MeFragment> create(Provider<MeToolbarPresenter> presenterProvider) {
    return new MeFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MeFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(MeFragment instance, MeToolbarPresenter presenter) {
    instance.presenter = presenter;
  }
}
