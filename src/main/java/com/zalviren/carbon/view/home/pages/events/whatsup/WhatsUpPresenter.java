/*
 * Presenter contract for the What's Up list, built on the base list presenter. Each action is
 * keyed by ids, a message or an announcement, and returns nothing.
 */
package com.zalviren.carbon.view.home.pages.events.whatsup;

import com.zalviren.carbon.model.entity.Announcement;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

public interface WhatsUpPresenter extends BaseListFragmentPresenter {

    void executeWhatsUp(long eventId);

    void contactAttendee(long eventId, long attendeeId, String message);

    void addConnection(long userId);

    void removeConnection(long userId);

    void executeAnnouncementPage(Announcement announcement);

    void openMeWithEdit();
}
