/*
 * Supplies map-list toolbar presenters by calling MapModule's no-argument method. Only the module
 * is stored, because no other dependency is needed. Every get() goes through the static helper.
 */
package com.zalviren.carbon.dagger.controller.home.events.map;

import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListToolbarPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapModule_ProvideMapListToolbarPresenterFactory implements Provider {
  private final MapModule module;

  public MapModule_ProvideMapListToolbarPresenterFactory(MapModule module) {
    this.module = module; 
  }

  @SuppressWarnings("unchecked") 
  @Override
  public MapListToolbarPresenter get() {
    return provideMapListToolbarPresenter(module)
      ;
  }

  public static MapModule_ProvideMapListToolbarPresenterFactory create(MapModule module) {
    return new MapModule_ProvideMapListToolbarPresenterFactory(module)
      ;
  }

  public static MapListToolbarPresenter provideMapListToolbarPresenter(MapModule instance) {
    // Rejects a null return with NullPointerException, and otherwise returns the module's new
    // instance unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideMapListToolbarPresenter())
      ;
  }
}
