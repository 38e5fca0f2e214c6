/*
 * Builds the player screen's presenter on request by taking one instance from each of three
 * dependency providers and handing them to AmazonPlayerModule. get() resolves the providers and
 * forwards to the static method, which calls the module's provider method and rejects a null
 * result. create() only wraps the constructor. Because providers are held rather than instances,
 * dependencies are resolved when get() runs, not when this object is built.
 */
package com.zalviren.carbon.dagger.controller.home.amazonplayer;

import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.amazon.AmazonPlayerActivityPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AmazonPlayerModule_ProvideAmazonPlayerActivityPresenterFactory implements Provider<AmazonPlayerActivityPresenter> {
  // Dereferenced on every get(), so a null module turns each call into a NullPointerException.
  private final AmazonPlayerModule module;

  private final Provider<FirestoreInteractor> firestoreInteractorProvider;

  private final Provider<EventInteractor> eventInteractorProvider;

  private final Provider<CarbonTelemetryListener> carbonTelemetryListenerProvider;

  public AmazonPlayerModule_ProvideAmazonPlayerActivityPresenterFactory(AmazonPlayerModule module,
      Provider<FirestoreInteractor> firestoreInteractorProvider,
      Provider<EventInteractor> eventInteractorProvider,
      Provider<CarbonTelemetryListener> carbonTelemetryListenerProvider) {
    this.module = module;
    this.firestoreInteractorProvider = firestoreInteractorProvider;
    this.eventInteractorProvider = eventInteractorProvider;
    this.carbonTelemetryListenerProvider = carbonTelemetryListenerProvider;
  }

  @Override
  public AmazonPlayerActivityPresenter get() {
    // Providers are resolved left to right on each call, so two calls ask each provider twice.
    // Whether that yields fresh objects depends on how those bindings are scoped.
    return provideAmazonPlayerActivityPresenter(module, firestoreInteractorProvider.get(), eventInteractorProvider.get(), carbonTelemetryListenerProvider.get());
  }

  public static AmazonPlayerModule_ProvideAmazonPlayerActivityPresenterFactory create(
      AmazonPlayerModule module, Provider<FirestoreInteractor> firestoreInteractorProvider,
      Provider<EventInteractor> eventInteractorProvider,
      Provider<CarbonTelemetryListener> carbonTelemetryListenerProvider) {
    return new AmazonPlayerModule_ProvideAmazonPlayerActivityPresenterFactory(module, firestoreInteractorProvider, eventInteractorProvider, carbonTelemetryListenerProvider);
  }

  public static AmazonPlayerActivityPresenter provideAmazonPlayerActivityPresenter(
      AmazonPlayerModule instance, FirestoreInteractor firestoreInteractor,
      EventInteractor eventInteractor, CarbonTelemetryListener carbonTelemetryListener) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null presenter never reaches a caller.
    return Preconditions.checkNotNullFromProvides(instance.provideAmazonPlayerActivityPresenter(firestoreInteractor, eventInteractor, carbonTelemetryListener));
  }
}
