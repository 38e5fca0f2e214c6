package com.drarerex.frame.view.base;

import androidx.annotation.StringRes;

import com.drarerex.frame.provider.widget.OnAsyncSetter;

/**
 * The view side of the frame's MVP: the screen states of its MultiStateFrameLayout and the
 * messages the presenters and the frame's observers show.
 */
public interface BaseView {

    void onLoadState();

    void onContentState();

    void onNoDataState();

    void onLoadMoreState();

    void onRetry();

    void showSnackbarError(String message);

    void showInfoDialog(@StringRes int titleRes, @StringRes int messageRes, OnAsyncSetter<Integer> onDismiss);
}
