/*
 * Actions the events tab sends to its presenter: loading my events, searching, tapping, joining
 * with a code and leaving an event.
 */
package com.zalviren.carbon.view.home.pages.events.eventlist;

import com.drarerex.frame.view.base.BasePresenter;
import com.zalviren.carbon.model.entity.Event;

public interface EventListPresenter extends BasePresenter {

    void loadMyEvents();

    void search(String query);

    void onEventClick(Event event);

    void joinEvent(Event event, String code);

    void leaveEvent(Event event);
}
