package com.zalviren.carbon.view.welcome;

import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.activity.BaseActivityPresenter;
import com.drarerex.frame.view.activity.BaseActivityView;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.zalviren.carbon.R;

/**
 * The signed-out start: sign in, sign up or continue (first form: opens and shows its layout).
 */
public class WelcomeActivity extends BaseActivity<BaseActivityView, BaseActivityPresenter> {

    @Override
    protected int initLayoutId() {
        return R.layout.activity_welcome;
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

    public static class Builder extends BaseActivity.CoreBuilder<Builder, WelcomeActivity> {
        @Override
        protected Class<WelcomeActivity> initClass() {
            return WelcomeActivity.class;
        }
    }
}
