/*
 * Supplies the player screen's presenters and its data interactor to AmazonPlayerSubComponent.
 * None of the four provider methods has a scope annotation, so the graph calls them again for
 * every injection request. Only the interactor touches the network layer, and it does so lazily
 * through a Single.
 */
package com.zalviren.carbon.dagger.controller.home.amazonplayer;

import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerInteractor;
import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerManager;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.service.VodService;
import com.zalviren.carbon.view.amazon.AmazonPlayerActivityPresenter;
import com.zalviren.carbon.view.amazon.AmazonPlayerActivityPresenterImpl;
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarPresenter;
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarPresenterImpl;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListPresenter;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListPresenterImpl;

import dagger.Module;
import dagger.Provides;

import io.reactivex.rxjava3.core.Single;

@Module
public class AmazonPlayerModule {

    /**
     * Passes the three dependencies straight to the presenter constructor in this order. This
     * module binds none of them, so they must come from the enclosing graph.
     */
    @Provides
    AmazonPlayerActivityPresenter provideAmazonPlayerActivityPresenter(FirestoreInteractor firestoreInteractor,
                                                                       EventInteractor eventInteractor,
                                                                       CarbonTelemetryListener carbonTelemetryListener) {
        return new AmazonPlayerActivityPresenterImpl(firestoreInteractor, eventInteractor, carbonTelemetryListener);
    }

    @Provides
    AmazonPlayerInteractor provideAmazonPlayerInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        // getService is not called until something subscribes to the returned Single, so building
        // the interactor never waits on the network manager. An error from either step reaches
        // that subscriber instead of failing injection.
        return AmazonPlayerManager.Companion.createInstance(
                carbonNetworkManagerSingle.flatMap(networkManager -> networkManager.getService(VodService.class)));
    }

    @Provides
    PlayerSettingsToolbarPresenter providePlayerSettingsToolbarPresenter() {
        // Needs nothing from the graph, as does the language list presenter below.
        return new PlayerSettingsToolbarPresenterImpl();
    }

    @Provides
    PlayerLanguageListPresenter providePlayerLanguageListPresenter() {
        return new PlayerLanguageListPresenterImpl();
    }
}
