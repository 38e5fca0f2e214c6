/*
 * Sets a PropertyListFragment's openUriProvider and telemetry fields from two Dagger providers.
 * injectMembers takes one value from each provider per call, uri opener first, and writes it
 * through a static setter. Each setter assigns the protected field directly, which is allowed
 * because this class is in the fragment's package.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail.property;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PropertyListFragment_MembersInjector implements MembersInjector<PropertyListFragment> {
  private final Provider<OpenUriProvider> openUriProviderProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  public PropertyListFragment_MembersInjector(Provider<OpenUriProvider> openUriProviderProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    this.openUriProviderProvider = openUriProviderProvider;
    this.telemetryProvider = telemetryProvider;
  }

  public static MembersInjector<PropertyListFragment> create(Provider<OpenUriProvider> openUriProviderProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    return new PropertyListFragment_MembersInjector(openUriProviderProvider, telemetryProvider);
  }

  @Override
  public void injectMembers(PropertyListFragment instance) {
    injectOpenUriProvider(instance, openUriProviderProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
  }

  /**
   * The static setters let a caller set values it already holds, without going through the
   * providers.
   */
  public static void injectOpenUriProvider(PropertyListFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }

  public static void injectTelemetry(PropertyListFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
