package com.drarerex.frame.view.activity;

import com.drarerex.frame.view.helper.MultiStateFrameLayout;

/**
 * A frame activity without a presenter or states: subclasses give only their layout.
 */
public abstract class SimpleActivity extends BaseActivity<BaseActivityView, BaseActivityPresenter> {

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
        return null;
    }
}
