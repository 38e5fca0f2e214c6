/*
 * Fills three fields of a VodPlayerActivity: its presenter, a telemetry listener and the player
 * interactor. An instance holds one Provider for each, and injectMembers asks each in turn for a
 * value and assigns it through the matching static method. The static methods can also be used on
 * their own with values already in hand.
 */
package com.zalviren.carbon.view.vod;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.manager.vodplayer.VodPlayerInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VodPlayerActivity_MembersInjector implements MembersInjector<VodPlayerActivity> {
  private final Provider<VodPlayerActivityPresenter> presenterVodPlayerProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  private final Provider<VodPlayerInteractor> vodPlayerInteractorProvider;

  public VodPlayerActivity_MembersInjector(
      Provider<VodPlayerActivityPresenter> presenterVodPlayerProvider,
      Provider<CarbonTelemetryListener> telemetryProvider,
      Provider<VodPlayerInteractor> vodPlayerInteractorProvider) {
    this.presenterVodPlayerProvider = presenterVodPlayerProvider;
    this.telemetryProvider = telemetryProvider;
    this.vodPlayerInteractorProvider = vodPlayerInteractorProvider;
  }

  /**
   * A factory that does the same as the constructor but returns the MembersInjector type.
   */
  public static MembersInjector<VodPlayerActivity> create(
      Provider<VodPlayerActivityPresenter> presenterVodPlayerProvider,
      Provider<CarbonTelemetryListener> telemetryProvider,
      Provider<VodPlayerInteractor> vodPlayerInteractorProvider) {
    return new VodPlayerActivity_MembersInjector(presenterVodPlayerProvider, telemetryProvider, vodPlayerInteractorProvider);
  }

  @Override
  public void injectMembers(VodPlayerActivity instance) {
    // Order is presenter, then telemetry, then interactor. If one provider throws, the fields
    // after it stay unset.
    injectPresenterVodPlayer(instance, presenterVodPlayerProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
    injectVodPlayerInteractor(instance, vodPlayerInteractorProvider.get());
  }

  public static void injectPresenterVodPlayer(VodPlayerActivity instance,
      VodPlayerActivityPresenter presenterVodPlayer) {
    instance.presenterVodPlayer = presenterVodPlayer;
  }

  public static void injectTelemetry(VodPlayerActivity instance,
      CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }

  public static void injectVodPlayerInteractor(VodPlayerActivity instance,
      VodPlayerInteractor vodPlayerInteractor) {
    instance.vodPlayerInteractor = vodPlayerInteractor;
  }
}
