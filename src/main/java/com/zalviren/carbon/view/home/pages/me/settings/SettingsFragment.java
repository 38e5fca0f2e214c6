/*
 * A toolbar screen with two actions, log out and delete account, each passed straight to the
 * presenter on tap. When the presenter reports the session over, the screen starts the splash
 * activity. Injection relies entirely on the MeSubComponent handed in through the Builder, and the
 * back arrow removes the fragment.
 */
package com.zalviren.carbon.view.home.pages.me.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.me.MeSubComponent;
import com.zalviren.carbon.view.splash.SplashScreenActivity;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import javax.inject.Inject;

/**
 * Settings of the Me page, opened over it: log out and delete account.
 */
public class SettingsFragment extends BaseToolbarFragment<SettingsView, SettingsPresenter> implements SettingsView {

    @Inject
    protected SettingsPresenter presenter;

    /**
     * Only the Builder sets this; it is not kept in the fragment's arguments.
     */
    private MeSubComponent meSubComponent;

    public static class Builder extends BaseFragment.CoreBuilder<Builder, SettingsFragment> {

        private MeSubComponent meSubComponent;

        @Override
        protected Class<SettingsFragment> initClass() {
            return SettingsFragment.class;
        }

        public Builder meSubComponent(MeSubComponent meSubComponent) {
            this.meSubComponent = meSubComponent;
            return this;
        }

        @Override
        public SettingsFragment build() {
            SettingsFragment fragment = super.build();
            fragment.meSubComponent = meSubComponent;
            return fragment;
        }
    }

    @Override
    protected SettingsView initBaseView() {
        return this;
    }

    @Override
    protected SettingsPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        // This needs meSubComponent from the Builder. Injection fills presenter, which
        // initPresenter returns.
        meSubComponent.inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected String initToolbarTitle() {
        return ResourceHelper.getString(R.string.settings_title);
    }

    @Override
    protected int initNavigationIconRes() {
        return R.drawable.ic_arrow_back;
    }

    @Override
    public void onNavigationClick() {
        removeSelf();
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        // Returns null because this screen declares no multi-state layout.
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both actions call the presenter directly, and the result comes back through goToSplash
        // rather than a return value.
        view.findViewById(R.id.text_settings_log_out).setOnClickListener(v -> presenter.logout());
        view.findViewById(R.id.text_settings_delete_account).setOnClickListener(v -> presenter.deleteAccount());
    }

    @Override
    public void goToSplash() {
        // This is reached from the presenter's main-thread completion, and the splash is started
        // with clearTask set.
        new SplashScreenActivity.Builder().clearTask(true).start(getBaseActivity());
    }
}
