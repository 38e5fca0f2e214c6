package com.drarerex.frame.view.fragment.toolbar;

import com.drarerex.frame.view.base.BaseView;

public interface BaseToolbarFragmentView extends BaseView {

    void activityBackPress();

    int initBackStackCountLimitOnBackPress();

    boolean isInsider();

    void onResumeOnReturn();

    void setMenuVisibility(boolean visible);
}
