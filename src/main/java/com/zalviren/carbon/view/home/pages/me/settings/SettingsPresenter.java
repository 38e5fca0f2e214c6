/*
 * Presenter contract for the settings screen: log out and delete account, both without arguments.
 */
package com.zalviren.carbon.view.home.pages.me.settings;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;

public interface SettingsPresenter extends BaseToolbarFragmentPresenter {

    void logout();

    void deleteAccount();
}
