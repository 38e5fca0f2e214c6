/*
 * Adapts MapModule's map-detail toolbar method into a Provider that builds a presenter on demand.
 * The factory keeps the module and a provider of EventInteractor. Each get() pulls an interactor
 * from that provider and hands both to the static helper, which calls the module and rejects a
 * null result.
 */
package com.zalviren.carbon.dagger.controller.home.events.map;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.map.mapdetail.MapDetailToolbarPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapModule_ProvideMapDetailToolbarPresenterFactory implements Provider {
  private final MapModule module;

  private final Provider<EventInteractor> eventInteractorProvider;

  public MapModule_ProvideMapDetailToolbarPresenterFactory(MapModule module, Provider<EventInteractor> eventInteractorProvider) {
    this.module = module; this.eventInteractorProvider = eventInteractorProvider; 
  }

  @SuppressWarnings("unchecked") 
  @Override
  public MapDetailToolbarPresenter get() {
    // The interactor is requested on every call rather than at construction, so the provider's own
    // binding decides whether instances are shared between presenters.
    return provideMapDetailToolbarPresenter(module, eventInteractorProvider.get())
      ;
  }

  public static MapModule_ProvideMapDetailToolbarPresenterFactory create(MapModule module, Provider<EventInteractor> eventInteractorProvider) {
    return new MapModule_ProvideMapDetailToolbarPresenterFactory(module, eventInteractorProvider)
      ;
  }

  public static MapDetailToolbarPresenter provideMapDetailToolbarPresenter(MapModule instance, EventInteractor eventInteractor) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // get() never yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideMapDetailToolbarPresenter(eventInteractor))
      ;
  }
}
