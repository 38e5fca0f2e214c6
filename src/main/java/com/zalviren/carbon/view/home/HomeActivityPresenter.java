package com.zalviren.carbon.view.home;

import android.os.Bundle;

import com.drarerex.frame.view.activity.BaseActivityPresenter;

/**
 * What the home screen asks of its presenter: notification routing, connectivity, the terms
 * prompt's answer, voice search, the uptime counter and the chat online status.
 */
public interface HomeActivityPresenter extends BaseActivityPresenter {

    void handleExtras(Bundle extras);

    void onConnectivityChanged();

    void correctServerDiff();

    void setTimeNotValid();

    void searchByVoice(String query);

    void sendTermsSeen(long termsVersion);

    void startUptimeCounter();

    void updateChatUserOnlineStatusSync(boolean isOnline);
}
