/*
 * Supplies agenda detail toolbar presenters. get() pulls a session interactor and an
 * OpenUriProvider from their providers and passes them, with the module, to the static method,
 * which calls the module and null-checks the result. Being a Factory, it is also a Provider.
 * create() just wraps the constructor.
 */
package com.zalviren.carbon.dagger.controller.home.events.agendadetail;

import com.zalviren.carbon.provider.network.interactor.session.SessionInteractor;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarPresenter;
import com.drarerex.frame.provider.manager.OpenUriProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AgendaDetailModule_ProvideAgendaDetailToolbarPresenterFactory implements Factory<AgendaDetailToolbarPresenter> {
  private final AgendaDetailModule module;

  private final Provider<SessionInteractor> sessionInteractorProvider;

  /**
   * A javax Provider whose get() yields the OpenUriProvider handed to the presenter. The field and
   * the constructor parameter share this name.
   */
  private final Provider<OpenUriProvider> openUriProvider;

  public AgendaDetailModule_ProvideAgendaDetailToolbarPresenterFactory(AgendaDetailModule module,
      Provider<SessionInteractor> sessionInteractorProvider, Provider<OpenUriProvider> openUriProvider) {
    this.module = module;
    this.sessionInteractorProvider = sessionInteractorProvider;
    this.openUriProvider = openUriProvider;
  }

  @Override
  public AgendaDetailToolbarPresenter get() {
    // Both providers are queried on every call, session first, so no dependency is held between
    // calls.
    return provideAgendaDetailToolbarPresenter(module, sessionInteractorProvider.get(), openUriProvider.get());
  }

  public static AgendaDetailModule_ProvideAgendaDetailToolbarPresenterFactory create(AgendaDetailModule module,
      Provider<SessionInteractor> sessionInteractorProvider, Provider<OpenUriProvider> openUriProvider) {
    return new AgendaDetailModule_ProvideAgendaDetailToolbarPresenterFactory(module, sessionInteractorProvider, openUriProvider);
  }

  public static AgendaDetailToolbarPresenter provideAgendaDetailToolbarPresenter(AgendaDetailModule instance,
      SessionInteractor sessionInteractor, OpenUriProvider openUriProvider) {
    // A null from the module becomes a NullPointerException here instead of a null presenter
    // later.
    return Preconditions.checkNotNullFromProvides(instance.provideAgendaDetailToolbarPresenter(sessionInteractor, openUriProvider));
  }
}
