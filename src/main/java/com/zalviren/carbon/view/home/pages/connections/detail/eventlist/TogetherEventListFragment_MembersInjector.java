/*
 * Dagger members injector that fills a TogetherEventListFragment's presenter and telemetry fields.
 * injectMembers asks each provider once per call and passes the values to the two static setters,
 * which write the fields directly; either setter can also be called alone.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.eventlist;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TogetherEventListFragment_MembersInjector implements MembersInjector<TogetherEventListFragment> {
  /**
   * Read on every injectMembers call.
   */
  private final Provider<TogetherEventListPresenter> presenterProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  public TogetherEventListFragment_MembersInjector(Provider<TogetherEventListPresenter> presenterProvider,
      Provider<CarbonTelemetryListener> telemetryProvider) {
    this.presenterProvider = presenterProvider;
    this.telemetryProvider = telemetryProvider;
  }

  @Override
  public void injectMembers(TogetherEventListFragment instance) {
    // Presenter is written before telemetry; neither setter depends on the other.
    injectPresenter(instance, presenterProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
  }

  /**
   * Writes the fragment's field directly, so the field must be visible from this package.
   */
  public static void injectPresenter(TogetherEventListFragment instance, TogetherEventListPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTelemetry(TogetherEventListFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
