/*
 * Produces custom detail presenters on demand. get() takes one event interactor and one item
 * interactor from their providers. The static method then has CustomItemDetailModule build the
 * presenter and throws NullPointerException if it returns null. create() is a plain alias for the
 * constructor.
 */
package com.zalviren.carbon.dagger.controller.home.events.customdetail;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.item.ItemInteractor;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomItemDetailModule_ProvideCustomDetailPresenterFactory implements Factory<CustomDetailPresenter> {
  /**
   * Dereferenced on every get(), so it must be non-null.
   */
  private final CustomItemDetailModule module;

  private final Provider<EventInteractor> eventInteractorProvider;

  private final Provider<ItemInteractor> itemInteractorProvider;

  public CustomItemDetailModule_ProvideCustomDetailPresenterFactory(CustomItemDetailModule module,
      Provider<EventInteractor> eventInteractorProvider, Provider<ItemInteractor> itemInteractorProvider) {
    this.module = module;
    this.eventInteractorProvider = eventInteractorProvider;
    this.itemInteractorProvider = itemInteractorProvider;
  }

  @Override
  public CustomDetailPresenter get() {
    // Providers are queried in argument order on every call, and nothing is cached, so repeated
    // calls build repeated presenters.
    return provideCustomDetailPresenter(module, eventInteractorProvider.get(), itemInteractorProvider.get());
  }

  public static CustomItemDetailModule_ProvideCustomDetailPresenterFactory create(CustomItemDetailModule module,
      Provider<EventInteractor> eventInteractorProvider, Provider<ItemInteractor> itemInteractorProvider) {
    return new CustomItemDetailModule_ProvideCustomDetailPresenterFactory(module, eventInteractorProvider, itemInteractorProvider);
  }

  public static CustomDetailPresenter provideCustomDetailPresenter(CustomItemDetailModule instance,
      EventInteractor eventInteractor, ItemInteractor itemInteractor) {
    // Callers that already hold both interactors can call this method directly and skip the
    // providers.
    return Preconditions.checkNotNullFromProvides(instance.provideCustomDetailPresenter(eventInteractor, itemInteractor));
  }
}
