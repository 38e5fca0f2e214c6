/*
 * Binds the four map-page presenter interfaces to concrete implementations so the dependency graph
 * can supply them to fragments. Three of them are built from an EventInteractor that the graph
 * passes in. The list-toolbar presenter takes no arguments. None of the methods carries a scope
 * annotation, so each request builds a new presenter.
 */
package com.zalviren.carbon.dagger.controller.home.events.map;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.map.mapdetail.MapDetailToolbarPresenter;
import com.zalviren.carbon.view.home.pages.events.map.mapdetail.MapDetailToolbarPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListPresenter;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListToolbarPresenter;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListToolbarPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.map.regiondetail.RegionDetailToolbarPresenter;
import com.zalviren.carbon.view.home.pages.events.map.regiondetail.RegionDetailToolbarPresenterImpl;

import dagger.Provides;

@dagger.Module
public class MapModule {

    @Provides
    MapDetailToolbarPresenter provideMapDetailToolbarPresenter(EventInteractor eventInteractor) {
        return new MapDetailToolbarPresenterImpl(eventInteractor);
    }

    @Provides
    MapListPresenter provideMapListPresenter(EventInteractor eventInteractor) {
        return new MapListPresenterImpl(eventInteractor);
    }

    /**
     * Has no parameters, so its factory holds only the module and no interactor provider.
     */
    @Provides
    MapListToolbarPresenter provideMapListToolbarPresenter() {
        return new MapListToolbarPresenterImpl();
    }

    @Provides
    RegionDetailToolbarPresenter provideRegionDetailToolbarPresenter(EventInteractor eventInteractor) {
        return new RegionDetailToolbarPresenterImpl(eventInteractor);
    }
}
