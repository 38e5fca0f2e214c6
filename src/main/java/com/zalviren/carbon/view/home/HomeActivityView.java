package com.zalviren.carbon.view.home;

import com.drarerex.frame.view.activity.BaseActivityView;
import com.zalviren.carbon.model.entity.Announcement;

import io.reactivex.rxjava3.core.Completable;

/**
 * The home screen as its presenter drives it: the tabs, the inside-event pages it opens and the
 * way back to the splash.
 */
public interface HomeActivityView extends BaseActivityView {

    void setupLayout();

    void setupLayout(long eventId);

    void goToSelectedTab(int position);

    void updateBottomNavigationBar(Boolean hasCommunity);

    void openEventsHome();

    void openEventLanding(long eventId);

    void openWall(long componentId, long eventId, String timezone);

    void openAgendaDetailToolbar(long sessionId);

    void openAnnouncementToolbar(long componentId, String timezone);

    Completable getAnnouncementOpeningTask(Announcement announcement);

    void showTermsOfServiceUpdate(String currentVersion);

    void showToast(String message);

    void goToSplash();
}
