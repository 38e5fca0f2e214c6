/*
 * Declares the single request an announcements page makes: loading the announcements of one
 * component by its id.
 */
package com.zalviren.carbon.view.home.pages.events.announcements;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;

public interface AnnouncementsToolbarPresenter extends BaseToolbarFragmentPresenter {

    void executeAnnouncementList(long componentId);
}
