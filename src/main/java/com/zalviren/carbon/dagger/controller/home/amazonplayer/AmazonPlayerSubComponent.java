/*
 * Lets the player activity and its two settings fragments be filled from AmazonPlayerModule plus
 * the parent's bindings.
 */
package com.zalviren.carbon.dagger.controller.home.amazonplayer;

import com.zalviren.carbon.view.amazon.AmazonPlayerActivity;
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarFragment;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListFragment;

import dagger.Subcomponent;

/**
 * The Amazon (live) player screen and its settings fragments.
 */
@Subcomponent(modules = {AmazonPlayerModule.class})
public interface AmazonPlayerSubComponent {

    // Each target type has its own overload, so each fragment must be injected separately.
    void inject(AmazonPlayerActivity amazonPlayerActivity);

    void inject(PlayerSettingsToolbarFragment playerSettingsToolbarFragment);

    void inject(PlayerLanguageListFragment playerLanguageListFragment);
}
