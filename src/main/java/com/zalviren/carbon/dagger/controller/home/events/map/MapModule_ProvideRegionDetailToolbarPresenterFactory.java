/*
 * Exposes MapModule's region-detail toolbar method as a Provider. The factory holds the module and
 * an EventInteractor provider. Each get() obtains an interactor and delegates to the static
 * helper, which calls the module once and throws if it returns null. The static helper can also be
 * called directly with a ready interactor, bypassing the provider.
 */
package com.zalviren.carbon.dagger.controller.home.events.map;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.map.regiondetail.RegionDetailToolbarPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapModule_ProvideRegionDetailToolbarPresenterFactory implements Provider {
  private final MapModule module;

  private final Provider<EventInteractor> eventInteractorProvider;

  public MapModule_ProvideRegionDetailToolbarPresenterFactory(MapModule module, Provider<EventInteractor> eventInteractorProvider) {
    this.module = module; this.eventInteractorProvider = eventInteractorProvider; 
  }

  @SuppressWarnings("unchecked") 
  @Override
  public RegionDetailToolbarPresenter get() {
    // Resolving the interactor here, not in the constructor, defers its creation until a presenter
    // is actually needed.
    return provideRegionDetailToolbarPresenter(module, eventInteractorProvider.get())
      ;
  }

  public static MapModule_ProvideRegionDetailToolbarPresenterFactory create(MapModule module, Provider<EventInteractor> eventInteractorProvider) {
    return new MapModule_ProvideRegionDetailToolbarPresenterFactory(module, eventInteractorProvider)
      ;
  }

  public static RegionDetailToolbarPresenter provideRegionDetailToolbarPresenter(MapModule instance, EventInteractor eventInteractor) {
    // The helper takes the module explicitly, so it works on any MapModule instance passed in.
    return Preconditions.checkNotNullFromProvides(instance.provideRegionDetailToolbarPresenter(eventInteractor))
      ;
  }
}
