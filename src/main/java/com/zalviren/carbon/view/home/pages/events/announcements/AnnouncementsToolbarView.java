/*
 * Declares the callback through which the presenter hands the announcements page its loaded list.
 */
package com.zalviren.carbon.view.home.pages.events.announcements;

import com.zalviren.carbon.model.entity.Announcement;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

import java.util.ArrayList;

public interface AnnouncementsToolbarView extends BaseToolbarFragmentView {

    void fillAnnouncementList(ArrayList<Announcement> announcementList);
}
