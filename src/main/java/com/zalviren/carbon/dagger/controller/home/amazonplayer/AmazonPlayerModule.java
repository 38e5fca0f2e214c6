package com.zalviren.carbon.dagger.controller.home.amazonplayer;

import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarPresenter;
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarPresenterImpl;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListPresenter;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListPresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class AmazonPlayerModule {

    @Provides
    PlayerSettingsToolbarPresenter providePlayerSettingsToolbarPresenter() {
        return new PlayerSettingsToolbarPresenterImpl();
    }

    @Provides
    PlayerLanguageListPresenter providePlayerLanguageListPresenter() {
        return new PlayerLanguageListPresenterImpl();
    }
}
