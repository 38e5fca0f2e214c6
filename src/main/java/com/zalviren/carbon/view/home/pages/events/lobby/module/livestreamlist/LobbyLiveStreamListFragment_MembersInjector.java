/*
 * Sets a LobbyLiveStreamListFragment's three injected fields, the presenter, the open-URI provider
 * and telemetry, from providers. All three fields are declared on the fragment itself, so unlike
 * the item-list injector it writes each field with its own static setters.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.drarerex.frame.provider.manager.OpenUriProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LobbyLiveStreamListFragment_MembersInjector implements MembersInjector<LobbyLiveStreamListFragment> {
  private final Provider<LobbyLiveStreamListPresenter> liveStreamListPresenterProvider;

  private final Provider<OpenUriProvider> openUriProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  public LobbyLiveStreamListFragment_MembersInjector(
      Provider<LobbyLiveStreamListPresenter> liveStreamListPresenterProvider,
      Provider<OpenUriProvider> openUriProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    this.liveStreamListPresenterProvider = liveStreamListPresenterProvider;
    this.openUriProvider = openUriProvider;
    this.telemetryProvider = telemetryProvider;
  }

  /**
   * Factory that only stores the providers; none is called until injectMembers runs.
   */
  public static MembersInjector<LobbyLiveStreamListFragment> create(
      Provider<LobbyLiveStreamListPresenter> liveStreamListPresenterProvider,
      Provider<OpenUriProvider> openUriProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    return new LobbyLiveStreamListFragment_MembersInjector(liveStreamListPresenterProvider, openUriProvider,
        telemetryProvider);
  }

  /**
   * One get() per provider per call, presenter first; a second call on the same fragment
   * overwrites all three fields.
   */
  @Override
  public void injectMembers(LobbyLiveStreamListFragment instance) {
    injectLiveStreamListPresenter(instance, liveStreamListPresenterProvider.get());
    injectOpenUriProvider(instance, openUriProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
  }

  /**
   * Each static setter writes one field with the value it is given and needs no injector instance.
   */
  public static void injectLiveStreamListPresenter(LobbyLiveStreamListFragment instance,
      LobbyLiveStreamListPresenter liveStreamListPresenter) {
    instance.liveStreamListPresenter = liveStreamListPresenter;
  }

  public static void injectOpenUriProvider(LobbyLiveStreamListFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }

  public static void injectTelemetry(LobbyLiveStreamListFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
