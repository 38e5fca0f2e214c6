/*
 * Dagger members injector for the live player screen. It keeps one provider for each of the
 * presenter, telemetry and interactor fields, and on injectMembers it takes a value from each
 * provider and writes it into the activity's matching field.
 */
package com.zalviren.carbon.view.amazon;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmazonPlayerActivity_MembersInjector implements MembersInjector<AmazonPlayerActivity> {
  private final Provider<AmazonPlayerActivityPresenter> presenterAmazonPlayerProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  private final Provider<AmazonPlayerInteractor> amazonPlayerInteractorProvider;

  /**
   * The three providers are stored as given and are read again on each injectMembers call.
   */
  public AmazonPlayerActivity_MembersInjector(
      Provider<AmazonPlayerActivityPresenter> presenterAmazonPlayerProvider,
      Provider<CarbonTelemetryListener> telemetryProvider,
      Provider<AmazonPlayerInteractor> amazonPlayerInteractorProvider) {
    this.presenterAmazonPlayerProvider = presenterAmazonPlayerProvider;
    this.telemetryProvider = telemetryProvider;
    this.amazonPlayerInteractorProvider = amazonPlayerInteractorProvider;
  }

  public static MembersInjector<AmazonPlayerActivity> create(
      Provider<AmazonPlayerActivityPresenter> presenterAmazonPlayerProvider,
      Provider<CarbonTelemetryListener> telemetryProvider,
      Provider<AmazonPlayerInteractor> amazonPlayerInteractorProvider) {
    return new AmazonPlayerActivity_MembersInjector(presenterAmazonPlayerProvider, telemetryProvider, amazonPlayerInteractorProvider);
  }

  /**
   * Fields are filled in the order presenter, telemetry, interactor, and each value comes from its
   * provider at injection time, so the provider's scoping decides whether instances are shared.
   */
  @Override
  public void injectMembers(AmazonPlayerActivity instance) {
    injectPresenterAmazonPlayer(instance, presenterAmazonPlayerProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
    injectAmazonPlayerInteractor(instance, amazonPlayerInteractorProvider.get());
  }

  /**
   * Each static setter writes one field directly and can be used without a provider.
   */
  public static void injectPresenterAmazonPlayer(AmazonPlayerActivity instance,
      AmazonPlayerActivityPresenter presenterAmazonPlayer) {
    instance.presenterAmazonPlayer = presenterAmazonPlayer;
  }

  public static void injectTelemetry(AmazonPlayerActivity instance,
      CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }

  public static void injectAmazonPlayerInteractor(AmazonPlayerActivity instance,
      AmazonPlayerInteractor amazonPlayerInteractor) {
    instance.amazonPlayerInteractor = amazonPlayerInteractor;
  }
}
