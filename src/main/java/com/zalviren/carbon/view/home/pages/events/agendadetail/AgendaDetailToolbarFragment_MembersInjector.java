/*
 * Dagger members injector for the session detail fragment. It holds one provider for the presenter
 * and one for the telemetry listener. injectMembers takes an instance from each and writes it into
 * the fragment's protected fields. The static injectors set one field each and need no injector
 * instance.
 */
package com.zalviren.carbon.view.home.pages.events.agendadetail;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AgendaDetailToolbarFragment_MembersInjector implements MembersInjector<AgendaDetailToolbarFragment> {
  private final Provider<AgendaDetailToolbarPresenter> presenterProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  public AgendaDetailToolbarFragment_MembersInjector(Provider<AgendaDetailToolbarPresenter> presenterProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    this.presenterProvider = presenterProvider;
    this.telemetryProvider = telemetryProvider;
  }

  public static MembersInjector<AgendaDetailToolbarFragment> create(Provider<AgendaDetailToolbarPresenter> presenterProvider, Provider<CarbonTelemetryListener> telemetryProvider) {
    return new AgendaDetailToolbarFragment_MembersInjector(presenterProvider, telemetryProvider);
  }

  @Override
  public void injectMembers(AgendaDetailToolbarFragment instance) {
    // Each injection asks the providers again, so their scoping decides whether instances are
    // shared between fragments.
    injectPresenter(instance, presenterProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
  }

  public static void injectPresenter(AgendaDetailToolbarFragment instance, AgendaDetailToolbarPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTelemetry(AgendaDetailToolbarFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
