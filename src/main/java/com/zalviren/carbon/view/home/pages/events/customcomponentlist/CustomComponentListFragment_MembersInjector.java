/*
 * Fills a CustomComponentListFragment's injected fields from three Dagger providers. injectMembers
 * fetches one value from each provider and assigns the presenter, the URI opener and telemetry, in
 * that order. The static inject methods set a single field each. Because they write the fields
 * directly, those fields must stay visible within this package.
 */
package com.zalviren.carbon.view.home.pages.events.customcomponentlist;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomComponentListFragment_MembersInjector implements MembersInjector<CustomComponentListFragment> {
  private final Provider<CustomComponentListPresenter> presenterProvider;

  private final Provider<OpenUriProvider> openUriProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  public CustomComponentListFragment_MembersInjector(Provider<CustomComponentListPresenter> presenterProvider,
      Provider<OpenUriProvider> openUriProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    this.presenterProvider = presenterProvider;
    this.openUriProvider = openUriProvider;
    this.telemetryProvider = telemetryProvider;
  }

  public static MembersInjector<CustomComponentListFragment> create(
      Provider<CustomComponentListPresenter> presenterProvider, Provider<OpenUriProvider> openUriProvider,
      Provider<CarbonTelemetryListener> telemetryProvider) {
    return new CustomComponentListFragment_MembersInjector(presenterProvider, openUriProvider, telemetryProvider);
  }

  @Override
  public void injectMembers(CustomComponentListFragment instance) {
    // Each injection asks the provider anew, so whether two fragments share a presenter depends on
    // how its binding is scoped.
    injectPresenter(instance, presenterProvider.get());
    injectOpenUriProvider(instance, openUriProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
  }

  /**
   * Plain assignment: whatever value is passed, null included, replaces the field's current one.
   */
  public static void injectPresenter(CustomComponentListFragment instance, CustomComponentListPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectOpenUriProvider(CustomComponentListFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }

  public static void injectTelemetry(CustomComponentListFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
