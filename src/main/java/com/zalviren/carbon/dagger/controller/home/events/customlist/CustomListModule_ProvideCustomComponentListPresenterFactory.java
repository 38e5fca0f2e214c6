/*
 * Creates custom component list presenters. get() takes an event interactor from its provider and
 * hands it, with CustomListModule, to the static method. That method calls the module and rejects
 * a null result with NullPointerException. An instance holds only the module and that provider.
 */
package com.zalviren.carbon.dagger.controller.home.events.customlist;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.customcomponentlist.CustomComponentListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomListModule_ProvideCustomComponentListPresenterFactory implements Factory<CustomComponentListPresenter> {
  private final CustomListModule module;

  private final Provider<EventInteractor> eventInteractorProvider;

  public CustomListModule_ProvideCustomComponentListPresenterFactory(CustomListModule module,
      Provider<EventInteractor> eventInteractorProvider) {
    this.module = module;
    this.eventInteractorProvider = eventInteractorProvider;
  }

  @Override
  public CustomComponentListPresenter get() {
    // The event interactor is fetched from its provider on each call, so this object never keeps
    // one instance itself.
    return provideCustomComponentListPresenter(module, eventInteractorProvider.get());
  }

  public static CustomListModule_ProvideCustomComponentListPresenterFactory create(CustomListModule module,
      Provider<EventInteractor> eventInteractorProvider) {
    return new CustomListModule_ProvideCustomComponentListPresenterFactory(module, eventInteractorProvider);
  }

  public static CustomComponentListPresenter provideCustomComponentListPresenter(CustomListModule instance,
      EventInteractor eventInteractor) {
    // Usable without an instance when the event interactor is already resolved.
    return Preconditions.checkNotNullFromProvides(instance.provideCustomComponentListPresenter(eventInteractor));
  }
}
