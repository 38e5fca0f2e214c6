/*
 * Provides the profile dialog's presenter, a new ProfileDialogPresenterImpl per injection built on
 * the EventInteractor from the parent graph; ProfileDialogSubComponent uses it to inject the
 * dialog fragment.
 */
package com.zalviren.carbon.dagger.controller.home.user;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogPresenter;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogPresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class ProfileDialogModule {

    @Provides
    public ProfileDialogPresenter provideProfileDialogPresenter(EventInteractor eventInteractor) {
        return new ProfileDialogPresenterImpl(eventInteractor);
    }
}
