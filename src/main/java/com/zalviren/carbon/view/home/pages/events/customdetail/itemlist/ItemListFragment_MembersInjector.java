/*
 * Fills an ItemListFragment's two injected fields, the uri opener and the telemetry listener, from
 * Dagger providers. create wraps the two providers. injectMembers asks each provider for a value
 * on every call and hands it to the matching static setter, which assigns the fragment's field
 * directly.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail.itemlist;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ItemListFragment_MembersInjector implements MembersInjector<ItemListFragment> {
  private final Provider<OpenUriProvider> openUriProviderProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  public ItemListFragment_MembersInjector(Provider<OpenUriProvider> openUriProviderProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    this.openUriProviderProvider = openUriProviderProvider;
    this.telemetryProvider = telemetryProvider;
  }

  public static MembersInjector<ItemListFragment> create(Provider<OpenUriProvider> openUriProviderProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    return new ItemListFragment_MembersInjector(openUriProviderProvider, telemetryProvider);
  }

  @Override
  public void injectMembers(ItemListFragment instance) {
    // Each call takes fresh values from the providers; whether they are shared instances depends
    // on how the providers are bound.
    injectOpenUriProvider(instance, openUriProviderProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
  }

  /**
   * Static, so a caller with a value already in hand can set it without a provider.
   */
  public static void injectOpenUriProvider(ItemListFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }

  public static void injectTelemetry(ItemListFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
