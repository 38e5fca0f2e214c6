/*
 * Supplies a PlayerLanguageListPresenter by calling the held VodPlayerModule on every get(), with
 * no caching in between, and rejects a null result from the module.
 */
package com.zalviren.carbon.dagger.controller.home.vodplayer;

import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VodPlayerModule_ProvidePlayerLanguageListPresenterFactory implements Provider<PlayerLanguageListPresenter> {
  private final VodPlayerModule module;

  public VodPlayerModule_ProvidePlayerLanguageListPresenterFactory(VodPlayerModule module) {
    this.module = module;
  }

  @Override
  public PlayerLanguageListPresenter get() {
    return providePlayerLanguageListPresenter(module);
  }

  public static VodPlayerModule_ProvidePlayerLanguageListPresenterFactory create(
      VodPlayerModule module) {
    return new VodPlayerModule_ProvidePlayerLanguageListPresenterFactory(module);
  }

  public static PlayerLanguageListPresenter providePlayerLanguageListPresenter(
      VodPlayerModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // get() never hands out null.
    return Preconditions.checkNotNullFromProvides(instance.providePlayerLanguageListPresenter());
  }
}
