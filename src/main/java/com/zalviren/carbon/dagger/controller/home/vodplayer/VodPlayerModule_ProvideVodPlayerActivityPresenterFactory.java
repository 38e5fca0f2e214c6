/*
 * Builds a VodPlayerActivityPresenter on each get() call by taking a fresh value from the event
 * interactor and telemetry listener providers and passing both to the held VodPlayerModule.
 * Nothing is cached here, so whether repeated calls share instances depends on the providers and
 * the module method. The static provide method can be called directly with ready dependencies and
 * applies the same non-null check.
 */
package com.zalviren.carbon.dagger.controller.home.vodplayer;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.vod.VodPlayerActivityPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VodPlayerModule_ProvideVodPlayerActivityPresenterFactory implements Provider<VodPlayerActivityPresenter> {
  private final VodPlayerModule module;

  private final Provider<EventInteractor> eventInteractorProvider;

  private final Provider<CarbonTelemetryListener> carbonTelemetryListenerProvider;

  public VodPlayerModule_ProvideVodPlayerActivityPresenterFactory(VodPlayerModule module,
      Provider<EventInteractor> eventInteractorProvider,
      Provider<CarbonTelemetryListener> carbonTelemetryListenerProvider) {
    this.module = module;
    this.eventInteractorProvider = eventInteractorProvider;
    this.carbonTelemetryListenerProvider = carbonTelemetryListenerProvider;
  }

  @Override
  public VodPlayerActivityPresenter get() {
    // Java evaluates arguments left to right, so the event interactor provider is queried before
    // the telemetry listener provider.
    return provideVodPlayerActivityPresenter(module, eventInteractorProvider.get(), carbonTelemetryListenerProvider.get());
  }

  public static VodPlayerModule_ProvideVodPlayerActivityPresenterFactory create(
      VodPlayerModule module, Provider<EventInteractor> eventInteractorProvider,
      Provider<CarbonTelemetryListener> carbonTelemetryListenerProvider) {
    return new VodPlayerModule_ProvideVodPlayerActivityPresenterFactory(module, eventInteractorProvider, carbonTelemetryListenerProvider);
  }

  public static VodPlayerActivityPresenter provideVodPlayerActivityPresenter(VodPlayerModule instance,
      EventInteractor eventInteractor, CarbonTelemetryListener carbonTelemetryListener) {
    // Throws NullPointerException when the module method returns null, whichever path, get() or a
    // direct static call, reached it.
    return Preconditions.checkNotNullFromProvides(instance.provideVodPlayerActivityPresenter(eventInteractor, carbonTelemetryListener));
  }
}
