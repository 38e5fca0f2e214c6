/*
 * Provides the presenters for the shake flow's three screens: the shake page itself, its location
 * step and the list of results. Each binding is unscoped and returns a new implementation per
 * injection.
 */
package com.zalviren.carbon.dagger.controller.home.shake;

import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.shake.ShakeInteractor;
import com.zalviren.carbon.view.home.pages.shake.ShakePresenter;
import com.zalviren.carbon.view.home.pages.shake.ShakePresenterImpl;
import com.zalviren.carbon.view.home.pages.shake.list.ShakerResultPresenter;
import com.zalviren.carbon.view.home.pages.shake.list.ShakerResultPresenterImpl;
import com.zalviren.carbon.view.home.pages.shake.location.LocationPresenter;
import com.zalviren.carbon.view.home.pages.shake.location.LocationPresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class ShakeModule {

    /**
     * Takes no dependencies, so ShakePresenterImpl needs nothing from the graph.
     */
    @Provides
    public ShakePresenter provideShakePresenter() {
        return new ShakePresenterImpl();
    }

    /**
     * Only the location presenter uses ShakeInteractor; the result list uses ConnectionInteractor
     * instead.
     */
    @Provides
    public LocationPresenter provideLocationPresenter(ShakeInteractor shakeInteractor) {
        return new LocationPresenterImpl(shakeInteractor);
    }

    @Provides
    public ShakerResultPresenter provideShakerResultPresenter(ConnectionInteractor connectionInteractor) {
        return new ShakerResultPresenterImpl(connectionInteractor);
    }
}
