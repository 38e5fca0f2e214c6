package com.zalviren.carbon.view.home.pages.events.landing;

import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;

/**
 * The landing screen of an opened event. First form: it holds only the event's subcomponent that
 * the event's pages take; it stays null until the landing builds it.
 */
public class EventLandingFragment {

    private static EventLandingSubComponent eventLandingSubComponent;

    public static EventLandingSubComponent getEventLandingSubComponent() {
        return eventLandingSubComponent;
    }
}
