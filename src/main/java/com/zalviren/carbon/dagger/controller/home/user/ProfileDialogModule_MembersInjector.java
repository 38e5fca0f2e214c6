/*
 * Performs member injection on a ProfileDialogModule using an EventInteractor provider.
 * injectMembers gets an interactor and passes it to the static helper. The helper calls the
 * module's provideProfileDialogPresenter and returns the presenter. injectMembers discards that
 * return value, so its only effect is whatever that call does to the module.
 */
package com.zalviren.carbon.dagger.controller.home.user;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileDialogModule_MembersInjector implements MembersInjector<ProfileDialogModule> {
  private final Provider<EventInteractor> eventInteractorProvider;

  public ProfileDialogModule_MembersInjector(Provider<EventInteractor> eventInteractorProvider) {
    this.eventInteractorProvider = eventInteractorProvider; 
  }

  public static MembersInjector<ProfileDialogModule> create(Provider<EventInteractor> eventInteractorProvider) {
    return new ProfileDialogModule_MembersInjector(eventInteractorProvider)
      ;
  }

  @Override
  public void injectMembers(ProfileDialogModule instance) {
    // A new interactor is fetched from the provider on each injection.
    injectProvideProfileDialogPresenter(instance, eventInteractorProvider.get());
  }

  public static ProfileDialogPresenter injectProvideProfileDialogPresenter(ProfileDialogModule instance, EventInteractor eventInteractor) {
    // Unlike the factory's helper, this path applies no null check to the module's result.
    return instance.provideProfileDialogPresenter(eventInteractor)
      ;
  }
}
