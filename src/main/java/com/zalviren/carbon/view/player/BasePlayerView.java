package com.zalviren.carbon.view.player;

import androidx.annotation.StringRes;

/**
 * What a player manager calls back on the screen that hosts it (VOD and Amazon players).
 */
public interface BasePlayerView {

    void onPlayerContentState();

    void onPlayerLoadMoreState();

    void showSnackbarError(@StringRes int stringRes);

    boolean isDevicePortrait();

    int getViewState();

    void onCaptionButtonClick(boolean isEnabled);

    void onCaptionFullScreen();
}
