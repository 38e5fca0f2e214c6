/*
 * Supplies the settings toolbar presenter, which has no dependencies to resolve. get() and the
 * static method both end in the module's provider method, and its result is null-checked before it
 * is returned. create() only wraps the constructor and keeps the module for later calls.
 */
package com.zalviren.carbon.dagger.controller.home.amazonplayer;

import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AmazonPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory implements Provider<PlayerSettingsToolbarPresenter> {
  private final AmazonPlayerModule module;

  public AmazonPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory(AmazonPlayerModule module) {
    this.module = module;
  }

  @Override
  public PlayerSettingsToolbarPresenter get() {
    // No caching here: each call reaches the module, which constructs a new toolbar presenter.
    return providePlayerSettingsToolbarPresenter(module);
  }

  public static AmazonPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory create(
      AmazonPlayerModule module) {
    return new AmazonPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory(module);
  }

  public static PlayerSettingsToolbarPresenter providePlayerSettingsToolbarPresenter(
      AmazonPlayerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePlayerSettingsToolbarPresenter());
  }
}
