/*
 * Fills the two injected fields of a LobbyAgendaFragment. injectMembers takes a value from each
 * Provider and assigns it straight to the fragment's agendaPresenter and telemetry fields. The
 * static inject methods set one field each, and create only wraps the constructor.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LobbyAgendaFragment_MembersInjector implements MembersInjector<LobbyAgendaFragment> {
  private final Provider<LobbyAgendaPresenter> agendaPresenterProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  public LobbyAgendaFragment_MembersInjector(Provider<LobbyAgendaPresenter> agendaPresenterProvider,
      Provider<CarbonTelemetryListener> telemetryProvider) {
    this.agendaPresenterProvider = agendaPresenterProvider;
    this.telemetryProvider = telemetryProvider;
  }

  public static MembersInjector<LobbyAgendaFragment> create(Provider<LobbyAgendaPresenter> agendaPresenterProvider,
      Provider<CarbonTelemetryListener> telemetryProvider) {
    return new LobbyAgendaFragment_MembersInjector(agendaPresenterProvider, telemetryProvider);
  }

  @Override
  public void injectMembers(LobbyAgendaFragment instance) {
    // The presenter is set before telemetry, and get() is called on each Provider every time
    // injectMembers runs.
    injectAgendaPresenter(instance, agendaPresenterProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
  }

  public static void injectAgendaPresenter(LobbyAgendaFragment instance, LobbyAgendaPresenter agendaPresenter) {
    instance.agendaPresenter = agendaPresenter;
  }

  public static void injectTelemetry(LobbyAgendaFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
