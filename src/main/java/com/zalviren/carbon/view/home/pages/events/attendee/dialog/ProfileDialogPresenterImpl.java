/*
 * Loads attendee data for the profile dialog and pushes connection changes back to it.
 * fetchAttendee subscribes to the interactor's single, registers it through addDisposable and
 * delivers the result on the main thread. On failure it falls back to the cached attendee, so
 * handleAttendee runs either way. If nothing is cached that value is null, which dismisses the
 * dialog. handleUpdateConnectionEvent, an event-bus subscriber, refreshes the dialog when a
 * changed connection belongs to the profile on screen.
 */
package com.zalviren.carbon.view.home.pages.events.attendee.dialog;

import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.event.UpdateConnectionEvent;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ProfileDialogPresenterImpl extends BaseDialogFragmentPresenterImpl<ProfileDialogView> implements ProfileDialogPresenter {

    private final EventInteractor eventInteractor;

    public ProfileDialogPresenterImpl(EventInteractor eventInteractor) {
        this.eventInteractor = eventInteractor;
    }

    @Override
    public synchronized void fetchAttendee(long eventId, long attendeeId) {
        addDisposable(eventInteractor.getAttendee(eventId, attendeeId)
                // the answer arrives on the network thread; the dialog is updated on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<Attendee>(view, true) {
                    @Override
                    public void onSuccess(Attendee attendee) {
                        // The base observer's handling runs first, then the view receives the
                        // fresh attendee.
                        super.onSuccess(attendee);
                        view.handleAttendee(attendee);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs before the cache fallback.
                        super.onError(e);

                        // get cache attendee if failed call from network
                        Attendee attendee = AttendeeHelper.getAttendee(attendeeId);
                        view.handleAttendee(attendee);
                    }
                }));
    }

    @Subscribe
    protected synchronized void handleUpdateConnectionEvent(UpdateConnectionEvent updateConnectionEvent) {
        Logger.debug(TAG, "handleUpdateConnectionEvent() called with: updateConnectionEvent = [" + updateConnectionEvent + "]");
        Connection connection = updateConnectionEvent.getObject();
        // Events without a connection are ignored.
        if (connection != null) {
            Profile profile = connection.getProfile();
            // Profile equality decides whether the open dialog shows this connection's profile;
            // events for other profiles are dropped.
            if (profile.equals(view.getProfile())) {
                // This replaces the dialog's profile and recomputes the action button from the
                // stored connection; for example, once the connection becomes a friend, the button
                // is hidden.
                view.updateProfileInfo(profile);
            }
        }
    }
}
