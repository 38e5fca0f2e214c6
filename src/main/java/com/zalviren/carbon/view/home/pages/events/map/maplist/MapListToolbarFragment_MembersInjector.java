/*
 * Puts a MapListToolbarPresenter into a MapListToolbarFragment's mapsPresenter field for Dagger:
 * injectMembers takes a value from the provider and hands it to injectMapsPresenter, which only
 * assigns the field.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapListToolbarFragment_MembersInjector
    implements MembersInjector<MapListToolbarFragment> {
  private final Provider<MapListToolbarPresenter> mapsPresenterProvider;

  public MapListToolbarFragment_MembersInjector(
      Provider<MapListToolbarPresenter> mapsPresenterProvider) {
    this.mapsPresenterProvider = mapsPresenterProvider;
  }

  public static MembersInjector<MapListToolbarFragment> create(
      Provider<MapListToolbarPresenter> mapsPresenterProvider) {
    return new MapListToolbarFragment_MembersInjector(mapsPresenterProvider);
  }

  @Override
  public void injectMembers(MapListToolbarFragment instance) {
    // Reads the provider on every call, so each injected fragment gets whatever the binding's
    // scope supplies at that moment.
    injectMapsPresenter(instance, mapsPresenterProvider.get());
  }

  public static void injectMapsPresenter(MapListToolbarFragment instance,
      MapListToolbarPresenter mapsPresenter) {
    instance.mapsPresenter = mapsPresenter;
  }
}
