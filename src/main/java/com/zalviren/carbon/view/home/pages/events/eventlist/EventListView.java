/*
 * Calls the events tab presenter makes on its screen: the three lists, the code dialog, a code
 * error and removing an event the user left.
 */
package com.zalviren.carbon.view.home.pages.events.eventlist;

import com.drarerex.frame.view.base.BaseView;
import com.zalviren.carbon.model.entity.Event;

import java.util.List;

public interface EventListView extends BaseView {

    void showEvents(List<Event> events);

    void showFeaturedEvents(List<Event> events);

    void showPastEvents(List<Event> events);

    void showEventCodeDialog(Event event);

    void showCodeError(String title, String message);

    void removeEvent(Event event);
}
