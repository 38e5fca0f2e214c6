/*
 * Puts a MapListPresenter into a MapListFragment's mapListPresenter field for Dagger:
 * injectMembers takes a value from the provider and passes it to injectMapListPresenter, which
 * only assigns the field.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapListFragment_MembersInjector implements MembersInjector<MapListFragment> {
  private final Provider<MapListPresenter> mapListPresenterProvider;

  public MapListFragment_MembersInjector(Provider<MapListPresenter> mapListPresenterProvider) {
    this.mapListPresenterProvider = mapListPresenterProvider;
  }

  public static MembersInjector<MapListFragment> create(
      Provider<MapListPresenter> mapListPresenterProvider) {
    return new MapListFragment_MembersInjector(mapListPresenterProvider);
  }

  @Override
  public void injectMembers(MapListFragment instance) {
    // The provider is asked on every call; whether that yields a fresh presenter depends on how
    // the binding is scoped.
    injectMapListPresenter(instance, mapListPresenterProvider.get());
  }

  public static void injectMapListPresenter(MapListFragment instance,
      MapListPresenter mapListPresenter) {
    instance.mapListPresenter = mapListPresenter;
  }
}
