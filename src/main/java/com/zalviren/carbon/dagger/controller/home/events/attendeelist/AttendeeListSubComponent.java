package com.zalviren.carbon.dagger.controller.home.events.attendeelist;

import com.zalviren.carbon.view.home.pages.events.attendeelist.AttendeeListFragment;

import dagger.Subcomponent;

/**
 * An event's attendee list, created from the event's landing subcomponent.
 */
@Subcomponent(modules = {AttendeeListModule.class})
public interface AttendeeListSubComponent {

    void inject(AttendeeListFragment attendeeListFragment);
}
