package com.zalviren.carbon.dagger.controller.home.amazonplayer;

import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarFragment;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListFragment;

import dagger.Subcomponent;

/**
 * The settings fragments of the Amazon (live) player.
 */
@Subcomponent(modules = {AmazonPlayerModule.class})
public interface AmazonPlayerSubComponent {

    void inject(PlayerSettingsToolbarFragment playerSettingsToolbarFragment);

    void inject(PlayerLanguageListFragment playerLanguageListFragment);
}
