/*
 * Supplies the VOD player activity's presenter, the player interactor, and the presenters of the
 * player's settings toolbar and language list. The interactor is built from a Single of the
 * network manager, so building the graph does no network work. All four bindings are unscoped, and
 * each injection of VodPlayerInteractor calls createInstance again.
 */
package com.zalviren.carbon.dagger.controller.home.vodplayer;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.manager.vodplayer.VodPlayerInteractor;
import com.zalviren.carbon.provider.manager.vodplayer.VodPlayerManager;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.service.VodService;
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarPresenter;
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarPresenterImpl;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListPresenter;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListPresenterImpl;
import com.zalviren.carbon.view.vod.VodPlayerActivityPresenter;
import com.zalviren.carbon.view.vod.VodPlayerActivityPresenterImpl;

import dagger.Module;
import dagger.Provides;

import io.reactivex.rxjava3.core.Single;

@Module
public class VodPlayerModule {

    @Provides
    VodPlayerActivityPresenter provideVodPlayerActivityPresenter(EventInteractor eventInteractor,
                                                                 CarbonTelemetryListener carbonTelemetryListener) {
        return new VodPlayerActivityPresenterImpl(eventInteractor, carbonTelemetryListener);
    }

    /**
     * flatMap waits for the CarbonNetworkManager to be emitted, then switches to its VodService
     * Single. The player manager therefore receives a Single of the service that resolves only
     * once it is subscribed.
     */
    @Provides
    VodPlayerInteractor provideVodPlayerInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        return VodPlayerManager.Companion.createInstance(
                carbonNetworkManagerSingle.flatMap(networkManager -> networkManager.getService(VodService.class)));
    }

    /**
     * Both settings presenters are built with no dependencies.
     */
    @Provides
    PlayerSettingsToolbarPresenter providePlayerSettingsToolbarPresenter() {
        return new PlayerSettingsToolbarPresenterImpl();
    }

    @Provides
    PlayerLanguageListPresenter providePlayerLanguageListPresenter() {
        return new PlayerLanguageListPresenterImpl();
    }
}
