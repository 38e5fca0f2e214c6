/*
 * Binds the attendee list presenter, built from the event, attendee and connection interactors of
 * the enclosing graph. The method is public and unscoped, so every injection gets a new presenter.
 */
package com.zalviren.carbon.dagger.controller.home.events.attendeelist;

import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.attendeelist.AttendeeListPresenter;
import com.zalviren.carbon.view.home.pages.events.attendeelist.AttendeeListPresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class AttendeeListModule {

    @Provides
    public AttendeeListPresenter provideAttendeeListPresenter(EventInteractor eventInteractor,
                                                              AttendeeInteractor attendeeInteractor,
                                                              ConnectionInteractor connectionInteractor) {
        // The three arguments have distinct types, so swapping them fails to compile instead of
        // silently mixing them up.
        return new AttendeeListPresenterImpl(eventInteractor, attendeeInteractor, connectionInteractor);
    }
}
