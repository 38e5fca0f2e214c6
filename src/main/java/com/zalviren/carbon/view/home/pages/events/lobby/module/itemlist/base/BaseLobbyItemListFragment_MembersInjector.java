/*
 * Sets the open-URI provider and telemetry fields on a BaseLobbyItemListFragment from two
 * providers. Its static setters are also called by a subclass's injector, as
 * LobbyItemListFragment's does, so the base fields are written through the same code there.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.drarerex.frame.provider.manager.OpenUriProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseLobbyItemListFragment_MembersInjector implements MembersInjector<BaseLobbyItemListFragment> {
  private final Provider<OpenUriProvider> openUriProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  public BaseLobbyItemListFragment_MembersInjector(Provider<OpenUriProvider> openUriProvider,
      Provider<CarbonTelemetryListener> telemetryProvider) {
    this.openUriProvider = openUriProvider;
    this.telemetryProvider = telemetryProvider;
  }

  public static MembersInjector<BaseLobbyItemListFragment> create(Provider<OpenUriProvider> openUriProvider,
      Provider<CarbonTelemetryListener> telemetryProvider) {
    return new BaseLobbyItemListFragment_MembersInjector(openUriProvider, telemetryProvider);
  }

  /**
   * Fetches one value from each provider per call and assigns it, the open-URI provider first,
   * then telemetry.
   */
  @Override
  public void injectMembers(BaseLobbyItemListFragment instance) {
    injectOpenUriProvider(instance, openUriProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
  }

  /**
   * Needs no injector instance, which lets subclass injectors reuse it.
   */
  public static void injectOpenUriProvider(BaseLobbyItemListFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }

  public static void injectTelemetry(BaseLobbyItemListFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
