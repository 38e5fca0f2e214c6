/*
 * Turns MapModule's map-list presenter method into a Provider. get() asks the stored
 * EventInteractor provider for an instance and routes it through the static helper, which invokes
 * the module and null-checks the result. create() and the constructor are equivalent ways to build
 * the factory.
 */
package com.zalviren.carbon.dagger.controller.home.events.map;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapModule_ProvideMapListPresenterFactory implements Provider {
  private final MapModule module;

  private final Provider<EventInteractor> eventInteractorProvider;

  public MapModule_ProvideMapListPresenterFactory(MapModule module, Provider<EventInteractor> eventInteractorProvider) {
    this.module = module; this.eventInteractorProvider = eventInteractorProvider; 
  }

  @SuppressWarnings("unchecked") 
  @Override
  public MapListPresenter get() {
    // Each call produces a separate presenter because the module method is unscoped and is invoked
    // anew.
    return provideMapListPresenter(module, eventInteractorProvider.get())
      ;
  }

  public static MapModule_ProvideMapListPresenterFactory create(MapModule module, Provider<EventInteractor> eventInteractorProvider) {
    return new MapModule_ProvideMapListPresenterFactory(module, eventInteractorProvider)
      ;
  }

  public static MapListPresenter provideMapListPresenter(MapModule instance, EventInteractor eventInteractor) {
    // A null return from the module becomes a NullPointerException here instead of reaching the
    // injected fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideMapListPresenter(eventInteractor))
      ;
  }
}
