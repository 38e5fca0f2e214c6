package com.zalviren.carbon.view.home;

import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.activity.BaseActivityPresenter;
import com.drarerex.frame.view.activity.BaseActivityView;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.dagger.controller.home.DaggerHomeControllerComponent;
import com.zalviren.carbon.dagger.controller.home.HomeControllerComponent;
import com.zalviren.carbon.dagger.controller.home.HomeControllerModule;

/**
 * The signed-in home with its tabs (first form: opens and shows its layout).
 */
public class HomeActivity extends BaseActivity<BaseActivityView, BaseActivityPresenter> {

    private static HomeControllerComponent homeControllerComponent;

    public static HomeControllerComponent getHomeControllerComponent() {
        return homeControllerComponent;
    }

    @Override
    protected void initDagger() {
        homeControllerComponent = DaggerHomeControllerComponent.builder()
                .appComponent(CarbonApp.getInstance().getAppComponent())
                .homeControllerModule(new HomeControllerModule())
                .build();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected BaseActivityView initBaseView() {
        return this;
    }

    @Override
    protected BaseActivityPresenter initPresenter() {
        return null;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return findViewById(R.id.multiStateFrameLayout);
    }

    public static class Builder extends BaseActivity.CoreBuilder<Builder, HomeActivity> {
        @Override
        protected Class<HomeActivity> initClass() {
            return HomeActivity.class;
        }
    }
}
