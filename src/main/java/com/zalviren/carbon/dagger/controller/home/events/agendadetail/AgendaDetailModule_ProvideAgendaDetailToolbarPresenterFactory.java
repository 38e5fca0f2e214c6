package com.zalviren.carbon.dagger.controller.home.events.agendadetail;

import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AgendaDetailModule_ProvideAgendaDetailToolbarPresenterFactory implements Factory<AgendaDetailToolbarPresenter> {
  private final AgendaDetailModule module;

  public AgendaDetailModule_ProvideAgendaDetailToolbarPresenterFactory(AgendaDetailModule module) {
    this.module = module;
  }

  @Override
  public AgendaDetailToolbarPresenter get() {
    return provideAgendaDetailToolbarPresenter(module);
  }

  public static AgendaDetailModule_ProvideAgendaDetailToolbarPresenterFactory create(AgendaDetailModule module) {
    return new AgendaDetailModule_ProvideAgendaDetailToolbarPresenterFactory(module);
  }

  public static AgendaDetailToolbarPresenter provideAgendaDetailToolbarPresenter(AgendaDetailModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAgendaDetailToolbarPresenter());
  }
}
