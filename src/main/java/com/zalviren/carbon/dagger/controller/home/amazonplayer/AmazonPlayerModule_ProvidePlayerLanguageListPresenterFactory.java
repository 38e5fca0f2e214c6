/*
 * Hands out the language list presenter. get() forwards to the static method, which asks
 * AmazonPlayerModule for a new presenter and throws NullPointerException if it gets null. The
 * module reference is the only state, since the presenter has no dependencies.
 */
package com.zalviren.carbon.dagger.controller.home.amazonplayer;

import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AmazonPlayerModule_ProvidePlayerLanguageListPresenterFactory implements Provider<PlayerLanguageListPresenter> {
  private final AmazonPlayerModule module;

  public AmazonPlayerModule_ProvidePlayerLanguageListPresenterFactory(AmazonPlayerModule module) {
    this.module = module;
  }

  @Override
  public PlayerLanguageListPresenter get() {
    // Nothing is cached, so every call returns a presenter the module has just constructed.
    return providePlayerLanguageListPresenter(module);
  }

  public static AmazonPlayerModule_ProvidePlayerLanguageListPresenterFactory create(
      AmazonPlayerModule module) {
    return new AmazonPlayerModule_ProvidePlayerLanguageListPresenterFactory(module);
  }

  public static PlayerLanguageListPresenter providePlayerLanguageListPresenter(
      AmazonPlayerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePlayerLanguageListPresenter());
  }
}
