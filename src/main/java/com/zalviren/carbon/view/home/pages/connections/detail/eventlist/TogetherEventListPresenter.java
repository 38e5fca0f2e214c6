/*
 * Presenter contract for the together-event list: the base list operations plus opening an Event's
 * landing in the home activity.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.eventlist;

import com.zalviren.carbon.model.entity.Event;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

public interface TogetherEventListPresenter extends BaseListFragmentPresenter {

    void openEventLandingInHomeActivity(Event event);
}
