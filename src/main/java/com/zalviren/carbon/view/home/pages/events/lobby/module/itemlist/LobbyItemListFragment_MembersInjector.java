/*
 * Sets a LobbyItemListFragment's three injected fields from providers. The open-URI provider and
 * telemetry fields belong to the base item-list fragment and are written through its injector's
 * static setters; only the item-list presenter is written by this class's own setter.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base.BaseLobbyItemListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base.BaseLobbyItemListPresenter;
import com.drarerex.frame.provider.manager.OpenUriProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LobbyItemListFragment_MembersInjector implements MembersInjector<LobbyItemListFragment> {
  private final Provider<OpenUriProvider> openUriProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  private final Provider<BaseLobbyItemListPresenter> itemListPresenterProvider;

  public LobbyItemListFragment_MembersInjector(Provider<OpenUriProvider> openUriProvider,
      Provider<CarbonTelemetryListener> telemetryProvider,
      Provider<BaseLobbyItemListPresenter> itemListPresenterProvider) {
    this.openUriProvider = openUriProvider;
    this.telemetryProvider = telemetryProvider;
    this.itemListPresenterProvider = itemListPresenterProvider;
  }

  /**
   * Factory that only forwards the providers to the constructor; no provider is called until
   * injectMembers runs.
   */
  public static MembersInjector<LobbyItemListFragment> create(Provider<OpenUriProvider> openUriProvider,
      Provider<CarbonTelemetryListener> telemetryProvider,
      Provider<BaseLobbyItemListPresenter> itemListPresenterProvider) {
    return new LobbyItemListFragment_MembersInjector(openUriProvider, telemetryProvider, itemListPresenterProvider);
  }

  /**
   * Calls get() on each provider once per call, in a fixed order: the base fields first, then the
   * presenter.
   */
  @Override
  public void injectMembers(LobbyItemListFragment instance) {
    BaseLobbyItemListFragment_MembersInjector.injectOpenUriProvider(instance, openUriProvider.get());
    BaseLobbyItemListFragment_MembersInjector.injectTelemetry(instance, telemetryProvider.get());
    injectItemListPresenter(instance, itemListPresenterProvider.get());
  }

  /**
   * Public and static so it can set the field on a given instance without a MembersInjector; it
   * writes whatever value it is given.
   */
  public static void injectItemListPresenter(LobbyItemListFragment instance,
      BaseLobbyItemListPresenter itemListPresenter) {
    instance.itemListPresenter = itemListPresenter;
  }
}
