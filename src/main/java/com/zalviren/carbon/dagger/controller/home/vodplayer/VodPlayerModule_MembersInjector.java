/*
 * Injects a VodPlayerModule instance by calling its four provide methods, feeding them
 * dependencies pulled from three Providers that the constructor stores. Nothing is fetched when
 * the injector is created; each injectMembers call runs get() on every provider once, then hands
 * the values to the static helpers. Each helper forwards its arguments to the matching module
 * method and returns that result, but injectMembers does not keep the returned objects.
 */
package com.zalviren.carbon.dagger.controller.home.vodplayer;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.manager.vodplayer.VodPlayerInteractor;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarPresenter;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListPresenter;
import com.zalviren.carbon.view.vod.VodPlayerActivityPresenter;

import dagger.MembersInjector;

import io.reactivex.rxjava3.core.Single;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VodPlayerModule_MembersInjector implements MembersInjector<VodPlayerModule> {
  // Supplies the event interactor for the activity presenter's provide method and is queried again
  // on every injectMembers call.
  private final Provider<EventInteractor> eventInteractorProvider;

  private final Provider<CarbonTelemetryListener> carbonTelemetryListenerProvider;

  // Yields a Single wrapping the network manager; the Single is passed on as it is, and this class
  // never subscribes to it.
  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider;

  public VodPlayerModule_MembersInjector(Provider<EventInteractor> eventInteractorProvider,
      Provider<CarbonTelemetryListener> carbonTelemetryListenerProvider,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider) {
    this.eventInteractorProvider = eventInteractorProvider;
    this.carbonTelemetryListenerProvider = carbonTelemetryListenerProvider;
    this.carbonNetworkManagerSingleProvider = carbonNetworkManagerSingleProvider;
  }

  public static MembersInjector<VodPlayerModule> create(
      Provider<EventInteractor> eventInteractorProvider,
      Provider<CarbonTelemetryListener> carbonTelemetryListenerProvider,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider) {
    return new VodPlayerModule_MembersInjector(eventInteractorProvider, carbonTelemetryListenerProvider, carbonNetworkManagerSingleProvider);
  }

  @Override
  public void injectMembers(VodPlayerModule instance) {
    // The activity presenter call runs first, so its two providers are queried, event interactor
    // before telemetry listener, before the network manager Single's provider.
    injectProvideVodPlayerActivityPresenter(instance, eventInteractorProvider.get(), carbonTelemetryListenerProvider.get());
    injectProvideVodPlayerInteractor(instance, carbonNetworkManagerSingleProvider.get());
    // These two module methods take no arguments, so no provider is touched for them.
    injectProvidePlayerSettingsToolbarPresenter(instance);
    injectProvidePlayerLanguageListPresenter(instance);
  }

  // Unlike the factory classes' provide methods, this helper returns the module's result without a
  // null check.
  public static PlayerLanguageListPresenter injectProvidePlayerLanguageListPresenter(
      VodPlayerModule instance) {
    return instance.providePlayerLanguageListPresenter();
  }

  public static PlayerSettingsToolbarPresenter injectProvidePlayerSettingsToolbarPresenter(
      VodPlayerModule instance) {
    return instance.providePlayerSettingsToolbarPresenter();
  }

  public static VodPlayerActivityPresenter injectProvideVodPlayerActivityPresenter(
      VodPlayerModule instance, EventInteractor eventInteractor,
      CarbonTelemetryListener carbonTelemetryListener) {
    return instance.provideVodPlayerActivityPresenter(eventInteractor, carbonTelemetryListener);
  }

  public static VodPlayerInteractor injectProvideVodPlayerInteractor(VodPlayerModule instance,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
    return instance.provideVodPlayerInteractor(carbonNetworkManagerSingle);
  }
}
