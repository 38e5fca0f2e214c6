/*
 * Produces the player's data interactor. It takes the Single of the network manager from its
 * provider and passes it to AmazonPlayerModule, then null-checks the result. get() and the static
 * method follow the same path, and create() only wraps the constructor.
 */
package com.zalviren.carbon.dagger.controller.home.amazonplayer;

import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerInteractor;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;

import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Single;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AmazonPlayerModule_ProvideAmazonPlayerInteractorFactory implements Provider<AmazonPlayerInteractor> {
  private final AmazonPlayerModule module;

  // Yields the Single itself rather than a resolved network manager. This class never subscribes
  // to it.
  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider;

  public AmazonPlayerModule_ProvideAmazonPlayerInteractorFactory(AmazonPlayerModule module,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider) {
    this.module = module;
    this.carbonNetworkManagerSingleProvider = carbonNetworkManagerSingleProvider;
  }

  @Override
  public AmazonPlayerInteractor get() {
    return provideAmazonPlayerInteractor(module, carbonNetworkManagerSingleProvider.get());
  }

  public static AmazonPlayerModule_ProvideAmazonPlayerInteractorFactory create(AmazonPlayerModule module,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider) {
    return new AmazonPlayerModule_ProvideAmazonPlayerInteractorFactory(module, carbonNetworkManagerSingleProvider);
  }

  public static AmazonPlayerInteractor provideAmazonPlayerInteractor(AmazonPlayerModule instance,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
    return Preconditions.checkNotNullFromProvides(instance.provideAmazonPlayerInteractor(carbonNetworkManagerSingle));
  }
}
