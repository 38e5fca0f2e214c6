/*
 * Contract the presenter uses to drive the Me page. It re-declares the base view's state, dialog,
 * snackbar, toast, back-press and threading operations, and it adds updateProfileView and
 * openEditMode. On the view, the presenter in this package calls only these last two. MeFragment
 * implements the interface.
 */
package com.zalviren.carbon.view.home.pages.me;

import androidx.annotation.StringRes;

import com.zalviren.carbon.model.entity.Profile;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

public interface MeToolbarView extends BaseToolbarFragmentView {

    @Override
    void activityBackPress();

    BaseActivity getBaseActivity();

    BaseFragment getSelf();

    int getViewState();

    @Override
    int initBackStackCountLimitOnBackPress();

    boolean isActive();

    @Override
    boolean isInsider();

    boolean onBackPressed();

    @Override
    void onContentState();

    void onErrorState();

    void onErrorState(String message);

    @Override
    void onLoadMoreState();

    @Override
    void onLoadState();

    @Override
    void onNoDataState();

    void onNoDataState(String message);

    @Override
    void onResumeOnReturn();

    @Override
    void onRetry();

    void runOnMainThread(Runnable runnable);

    @Override
    void setMenuVisibility(boolean menuVisible);

    void setMultiStateFrameLayoutState(int state);

    void showErrorDialog(@StringRes int messageResId);

    void showErrorDialog(@StringRes int messageResId, OnAsyncSetter<Integer> onAsyncSetter);

    void showErrorDialog(String message);

    void showErrorDialog(String message, OnAsyncSetter<Integer> onAsyncSetter);

    void showInfoDialog(@StringRes int messageResId);

    void showInfoDialog(@StringRes int titleResId, @StringRes int messageResId);

    @Override
    void showInfoDialog(@StringRes int titleResId, @StringRes int messageResId, OnAsyncSetter<Integer> onAsyncSetter);

    void showInfoDialog(String message);

    void showInfoDialog(String title, String message);

    void showInfoDialog(String title, String message, OnAsyncSetter<Integer> onAsyncSetter);

    void showSnackbar(@StringRes int messageResId);

    void showSnackbar(String message);

    void showSnackbarError(@StringRes int messageResId);

    @Override
    void showSnackbarError(String message);

    void showSnackbarError(String message, boolean indefinite);

    void showToast(@StringRes int messageResId);

    void showToast(String message);

    /**
     * Receives every profile the presenter's observer delivers, both on the first load and after
     * session changes. MeFragment reads from it without a null check.
     */
    void updateProfileView(Profile profile);

    /**
     * Must only turn edit mode on. MeFragment returns early when edit mode is already active, so
     * it never switches it off.
     */
    void openEditMode();
}
