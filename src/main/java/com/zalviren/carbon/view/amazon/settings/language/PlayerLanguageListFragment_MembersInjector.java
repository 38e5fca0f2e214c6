/*
 * Dagger member injector that fills the language list fragment's presenter field. injectMembers
 * takes a presenter from the provider on each call and passes it to the static setter. Code that
 * already holds a presenter can also call the setter directly.
 */
package com.zalviren.carbon.view.amazon.settings.language;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerLanguageListFragment_MembersInjector implements MembersInjector<PlayerLanguageListFragment> {
  private final Provider<PlayerLanguageListPresenter> presenterLanguageListProvider;

  public PlayerLanguageListFragment_MembersInjector(
      Provider<PlayerLanguageListPresenter> presenterLanguageListProvider) {
    this.presenterLanguageListProvider = presenterLanguageListProvider;
  }

  public static MembersInjector<PlayerLanguageListFragment> create(
      Provider<PlayerLanguageListPresenter> presenterLanguageListProvider) {
    return new PlayerLanguageListFragment_MembersInjector(presenterLanguageListProvider);
  }

  @Override
  public void injectMembers(PlayerLanguageListFragment instance) {
    // Whether the provider returns a fresh presenter each time depends on its binding.
    injectPresenterLanguageList(instance, presenterLanguageListProvider.get());
  }

  public static void injectPresenterLanguageList(PlayerLanguageListFragment instance,
      PlayerLanguageListPresenter presenterLanguageList) {
    instance.presenterLanguageList = presenterLanguageList;
  }
}
