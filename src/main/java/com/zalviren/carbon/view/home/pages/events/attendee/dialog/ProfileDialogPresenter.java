/*
 * Presenter contract for the profile dialog: the base attach and detach lifecycle, plus
 * fetchAttendee, which the fragment calls once both an event id and an attendee id are known.
 */
package com.zalviren.carbon.view.home.pages.events.attendee.dialog;

import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragmentPresenter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public interface ProfileDialogPresenter extends BaseDialogFragmentPresenter {
    @Override
    void attachView(BaseView view, CompositeDisposable compositeDisposable);

    @Override
    void detachView(boolean retainInstance);

    void fetchAttendee(long eventId, long attendeeId);
}
