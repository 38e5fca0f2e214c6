/*
 * Produces a VodPlayerInteractor on each get() call by handing the held VodPlayerModule the Single
 * obtained from the network manager provider. The Single is passed through without being
 * subscribed to here, so any network manager work happens only where that Single is later used.
 * The result is checked to be non-null before it is returned.
 */
package com.zalviren.carbon.dagger.controller.home.vodplayer;

import com.zalviren.carbon.provider.manager.vodplayer.VodPlayerInteractor;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;

import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Single;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VodPlayerModule_ProvideVodPlayerInteractorFactory implements Provider<VodPlayerInteractor> {
  private final VodPlayerModule module;

  // Queried once per get() call; its Single reaches the module unchanged.
  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider;

  public VodPlayerModule_ProvideVodPlayerInteractorFactory(VodPlayerModule module,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider) {
    this.module = module;
    this.carbonNetworkManagerSingleProvider = carbonNetworkManagerSingleProvider;
  }

  @Override
  public VodPlayerInteractor get() {
    return provideVodPlayerInteractor(module, carbonNetworkManagerSingleProvider.get());
  }

  public static VodPlayerModule_ProvideVodPlayerInteractorFactory create(VodPlayerModule module,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider) {
    return new VodPlayerModule_ProvideVodPlayerInteractorFactory(module, carbonNetworkManagerSingleProvider);
  }

  public static VodPlayerInteractor provideVodPlayerInteractor(VodPlayerModule instance,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
    // Throws NullPointerException if the module returns null instead of an interactor.
    return Preconditions.checkNotNullFromProvides(instance.provideVodPlayerInteractor(carbonNetworkManagerSingle));
  }
}
