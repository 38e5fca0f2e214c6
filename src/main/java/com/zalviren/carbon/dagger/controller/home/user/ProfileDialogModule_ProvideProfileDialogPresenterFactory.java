/*
 * Wraps ProfileDialogModule's presenter method as a Provider for the profile dialog. The factory
 * keeps the module and an EventInteractor provider. get() resolves the interactor and hands both
 * to the static helper, which invokes the module and throws NullPointerException on a null return.
 * Because the method is called on every get(), each request yields whatever the module returns for
 * that call.
 */
package com.zalviren.carbon.dagger.controller.home.user;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileDialogModule_ProvideProfileDialogPresenterFactory implements Provider {
  private final ProfileDialogModule module;

  private final Provider<EventInteractor> eventInteractorProvider;

  public ProfileDialogModule_ProvideProfileDialogPresenterFactory(ProfileDialogModule module, Provider<EventInteractor> eventInteractorProvider) {
    this.module = module; this.eventInteractorProvider = eventInteractorProvider; 
  }

  @SuppressWarnings("unchecked") 
  @Override
  public ProfileDialogPresenter get() {
    // The interactor is obtained per call, so repeated get() calls may receive distinct
    // interactors depending on that provider's binding.
    return provideProfileDialogPresenter(module, eventInteractorProvider.get())
      ;
  }

  public static ProfileDialogModule_ProvideProfileDialogPresenterFactory create(ProfileDialogModule module, Provider<EventInteractor> eventInteractorProvider) {
    return new ProfileDialogModule_ProvideProfileDialogPresenterFactory(module, eventInteractorProvider)
      ;
  }

  public static ProfileDialogPresenter provideProfileDialogPresenter(ProfileDialogModule instance, EventInteractor eventInteractor) {
    // This is the same module method the members injector calls, but here a null result is
    // rejected.
    return Preconditions.checkNotNullFromProvides(instance.provideProfileDialogPresenter(eventInteractor))
      ;
  }
}
