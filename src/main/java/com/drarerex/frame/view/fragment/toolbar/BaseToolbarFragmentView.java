/*
 * Calls a toolbar presenter makes on its screen: going back, back-stack and menu settings, and an
 * error from a string resource.
 */
package com.drarerex.frame.view.fragment.toolbar;

import androidx.annotation.StringRes;

import com.drarerex.frame.view.base.BaseView;

public interface BaseToolbarFragmentView extends BaseView {

    void activityBackPress();

    int initBackStackCountLimitOnBackPress();

    boolean isInsider();

    void onResumeOnReturn();

    void setMenuVisibility(boolean visible);

    void showSnackbarError(@StringRes int messageRes);
}
