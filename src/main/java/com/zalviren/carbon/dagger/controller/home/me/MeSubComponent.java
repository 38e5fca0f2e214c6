package com.zalviren.carbon.dagger.controller.home.me;

import com.zalviren.carbon.dagger.controller.home.me.account.AccountModule;
import com.zalviren.carbon.dagger.controller.home.me.account.AccountSubComponent;
import com.zalviren.carbon.view.home.pages.me.MeFragment;
import com.zalviren.carbon.view.home.pages.me.settings.SettingsFragment;

import dagger.Subcomponent;

/**
 * The Me page and the pages it opens (settings, the account lists), injected from one MeModule.
 */
@Subcomponent(modules = {MeModule.class})
public interface MeSubComponent {

    void inject(MeFragment meFragment);

    void inject(SettingsFragment settingsFragment);

    AccountSubComponent createAccountSubComponent(AccountModule accountModule);
}
