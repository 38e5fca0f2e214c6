/*
 * Callbacks the splash presenter drives on its activity. They cover view-state switches,
 * snackbars, toasts and dialogs from the base view, plus the splash-specific navigation to home,
 * to welcome or to a fresh splash, the migration error dialog and the update prompt.
 */
package com.zalviren.carbon.view.splash;

import androidx.annotation.StringRes;

import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.activity.BaseActivityView;

import io.reactivex.rxjava3.core.Completable;

public interface SplashActivityView extends BaseActivityView {

    @Override
    BaseActivity getSelfActivity();

    void runOnMainThread(Runnable action);

    int getViewState();

    @Override
    void onLoadState();

    @Override
    void onContentState();

    @Override
    void onNoDataState();

    @Override
    void onLoadMoreState();

    @Override
    void onRetry();

    void onErrorState();

    void onErrorState(String errorMessage);

    void onNoDataState(String noDataMessage);

    void showSnackbarError(String errorMessage, boolean showRetry);

    @Override
    void showSnackbarError(String errorMessage);

    @Override
    void showInfoDialog(@StringRes int messageApiId, @StringRes int titleApiId, OnAsyncSetter<Integer> onDismiss);

    void showSnackbar(String message);

    void showSnackbar(@StringRes int messageApiId);

    void showSnackbarError(@StringRes int messageApiId);

    void showToast(String message);

    void showToast(@StringRes int messageApiId);

    void showErrorDialog(String message);

    void showErrorDialog(String message, OnAsyncSetter<Integer> onDismiss);

    void showErrorDialog(@StringRes int messageApiId);

    void showErrorDialog(@StringRes int messageApiId, OnAsyncSetter<Integer> onDismiss);

    void showInfoDialog(String message);

    void showInfoDialog(@StringRes int messageApiId);

    void showInfoDialog(String title, String message);

    void showInfoDialog(@StringRes int titleApiId, @StringRes int messageApiId);

    void showInfoDialog(String title, String message, OnAsyncSetter<Integer> onDismiss);

    /**
     * Called on the main thread after a successful startup check.
     */
    void goToHome();

    void goToSplash();

    /**
     * Reached after a failed check with no migration pending, or after logout.
     */
    void goToWelcome();

    boolean isActive();

    void setMultiStateFrameLayoutState(int stateType);

    /**
     * Shown when the check fails while V6 migration is still pending and the failure is not an
     * AuthException.
     */
    void showMigrationError();

    /**
     * Returned as a Completable so the presenter can chain it. SplashScreenActivity's version
     * never completes, which halts the startup chain at this point.
     */
    Completable showUpdateAppDialog(String storeUrl);

}
