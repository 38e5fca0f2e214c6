package com.zalviren.carbon.dagger.controller.home;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;

/**
 * The signed-in home's component, held by HomeActivity while it runs.
 */
public interface HomeControllerComponent {

    EventInteractor eventInteractor();
}
