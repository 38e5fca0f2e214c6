/*
 * Supplies a PlayerSettingsToolbarPresenter by calling the held VodPlayerModule on every get(),
 * with no caching in between, and rejects a null result from the module.
 */
package com.zalviren.carbon.dagger.controller.home.vodplayer;

import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VodPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory implements Provider<PlayerSettingsToolbarPresenter> {
  private final VodPlayerModule module;

  public VodPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory(VodPlayerModule module) {
    this.module = module;
  }

  @Override
  public PlayerSettingsToolbarPresenter get() {
    return providePlayerSettingsToolbarPresenter(module);
  }

  public static VodPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory create(
      VodPlayerModule module) {
    return new VodPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory(module);
  }

  public static PlayerSettingsToolbarPresenter providePlayerSettingsToolbarPresenter(
      VodPlayerModule instance) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so a
    // missing presenter fails here instead of later at its user.
    return Preconditions.checkNotNullFromProvides(instance.providePlayerSettingsToolbarPresenter());
  }
}
