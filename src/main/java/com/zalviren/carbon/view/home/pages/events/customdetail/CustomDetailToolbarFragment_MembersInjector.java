/*
 * Sets a CustomDetailToolbarFragment's presenter, URI opener and telemetry fields from three
 * Dagger providers. injectMembers takes one value from each provider, in that order, and hands it
 * to the matching static method. Those methods write the fields directly, so the fields must stay
 * reachable from this package. A component can also call the methods one at a time.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomDetailToolbarFragment_MembersInjector implements MembersInjector<CustomDetailToolbarFragment> {
  private final Provider<CustomDetailPresenter> presenterProvider;

  private final Provider<OpenUriProvider> openUriProviderProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  public CustomDetailToolbarFragment_MembersInjector(Provider<CustomDetailPresenter> presenterProvider, Provider<OpenUriProvider> openUriProviderProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    this.presenterProvider = presenterProvider;
    this.openUriProviderProvider = openUriProviderProvider;
    this.telemetryProvider = telemetryProvider;
  }

  public static MembersInjector<CustomDetailToolbarFragment> create(Provider<CustomDetailPresenter> presenterProvider, Provider<OpenUriProvider> openUriProviderProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    return new CustomDetailToolbarFragment_MembersInjector(presenterProvider, openUriProviderProvider, telemetryProvider);
  }

  @Override
  public void injectMembers(CustomDetailToolbarFragment instance) {
    // Provider.get() runs on every injection, so two fragments get the same presenter only if its
    // binding is scoped to return one.
    injectPresenter(instance, presenterProvider.get());
    injectOpenUriProvider(instance, openUriProviderProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
  }

  public static void injectPresenter(CustomDetailToolbarFragment instance, CustomDetailPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectOpenUriProvider(CustomDetailToolbarFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }

  public static void injectTelemetry(CustomDetailToolbarFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
