/*
 * Dagger member injector that fills the settings fragment's presenter field. injectMembers asks
 * the provider for a presenter on each call and hands it to the static setter. Other code can call
 * the setter directly with a presenter it already holds.
 */
package com.zalviren.carbon.view.amazon.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerSettingsToolbarFragment_MembersInjector implements MembersInjector<PlayerSettingsToolbarFragment> {
  private final Provider<PlayerSettingsToolbarPresenter> presenterPlayerSettingsProvider;

  public PlayerSettingsToolbarFragment_MembersInjector(
      Provider<PlayerSettingsToolbarPresenter> presenterPlayerSettingsProvider) {
    this.presenterPlayerSettingsProvider = presenterPlayerSettingsProvider;
  }

  public static MembersInjector<PlayerSettingsToolbarFragment> create(
      Provider<PlayerSettingsToolbarPresenter> presenterPlayerSettingsProvider) {
    return new PlayerSettingsToolbarFragment_MembersInjector(presenterPlayerSettingsProvider);
  }

  @Override
  public void injectMembers(PlayerSettingsToolbarFragment instance) {
    // Whether this returns a new presenter or a shared one depends on how the provider is bound.
    injectPresenterPlayerSettings(instance, presenterPlayerSettingsProvider.get());
  }

  public static void injectPresenterPlayerSettings(PlayerSettingsToolbarFragment instance,
      PlayerSettingsToolbarPresenter presenterPlayerSettings) {
    instance.presenterPlayerSettings = presenterPlayerSettings;
  }
}
