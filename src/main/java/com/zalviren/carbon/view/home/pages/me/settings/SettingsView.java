package com.zalviren.carbon.view.home.pages.me.settings;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

public interface SettingsView extends BaseToolbarFragmentView {

    /**
     * The session has ended: the app starts again from the splash.
     */
    void goToSplash();
}
