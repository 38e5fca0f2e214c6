/*
 * fetchSession reads the session in a Realm opened on an io thread and hands it to the view, or
 * leaves the screen when it is missing. The four update calls each subscribe a SessionObserver, so
 * every success redraws the view through updateSession and then posts an UpdateSessionEvent. They
 * differ in the interactor call and in the flag given to the base observer. Only the join request
 * overrides onError: it restores the screen and chooses between the conflict dialog and a
 * snackbar.
 */
package com.zalviren.carbon.view.home.pages.events.agendadetail;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.ConflictedSessionHolder;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.event.UpdateSessionEvent;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.session.SessionInteractor;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;

/**
 * Presenter of the session detail screen: it reads the session again from Realm when the screen
 * was recreated without it, sends the user's join, reminder, note and rating of the session (each
 * answer redraws the screen and is posted as an UpdateSessionEvent for the lists showing it) and
 * opens its streams.
 */
public class AgendaDetailToolbarPresenterImpl extends BaseToolbarFragmentPresenterImpl<AgendaDetailToolbarView>
        implements AgendaDetailToolbarPresenter {

    private final SessionInteractor sessionInteractor;
    private final OpenUriProvider openUriProvider;

    public AgendaDetailToolbarPresenterImpl(SessionInteractor sessionInteractor, OpenUriProvider openUriProvider) {
        this.sessionInteractor = sessionInteractor;
        this.openUriProvider = openUriProvider;
    }

    @Override
    public void fetchSession(long sessionId) {
        // The try-with-resources closes the Realm on every path (success, missing session or
        // exception), after the emitter has been called. RxJava's create routes a thrown exception
        // to onError.
        addDisposable(Single.create((SingleOnSubscribe<Session>) emitter -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                // Reads the session by id and merges in the user's stored exchange, as the
                // fragment does for a session handed to it.
                Session session = SessionHelper.updateSessionFromRealm(realm,
                        RealmInteractorImpl.getAndCopyFromRealmById(realm, Session.class, sessionId));
                if (session != null) {
                    emitter.onSuccess(session);
                } else {
                    // A missing session must end in onError, because RxJava rejects null in
                    // onSuccess. The onError below then closes the screen.
                    emitter.onError(new NullPointerException("Could not fetch session with id: " + sessionId));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<Session>(view, true) {
                    @Override
                    public void onSuccess(Session session) {
                        super.onSuccess(session);
                        AgendaDetailToolbarPresenterImpl.this.view.updateSession(session);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // With nothing to show, a failed fetch leaves the screen by a back press.
                        AgendaDetailToolbarPresenterImpl.this.view.onBackPressed();
                    }
                }));
    }

    /**
     * Asks for the opposite of the session's join status, as the agenda row does; a refusal
     * redraws the session and shows the conflict dialog or its message.
     */
    @Override
    public void updateJoinStatus(long eventId, Session session, @Nullable ReminderOption reminderOption) {
        Integer reminderValue = reminderOption != null ? reminderOption.getValue() : null;
        // The target state is the opposite of isJoined at the time of the call. For example, a
        // joined session sends false.
        addDisposable(sessionInteractor
                .updateJoinStatusJsonApi(eventId, session.getComponentId(), session.getId(), !SessionHelper.isJoined(session), reminderValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SessionObserver(false) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The fragment set joining before sending. Clearing it and redrawing
                        // re-enables the join button in its old state. No event is posted on
                        // failure, so the lists keep what they showed.
                        session.setJoining(false);
                        view.updateSession(session);
                        if (e instanceof OnPurposeException && ((OnPurposeException) e).getData() instanceof ConflictedSessionHolder) {
                            OnPurposeException onPurposeException = (OnPurposeException) e;
                            view.showSessionConflictDialog(onPurposeException.getTitle(), onPurposeException.getMessage(),
                                    ((ConflictedSessionHolder) onPurposeException.getData()).getConflictedSessionList());
                        } else view.showSnackbarError(e.getMessage());
                    }
                }));
    }

    @Override
    public void updateReminder(long eventId, Session session, ReminderOption reminderOption) {
        // The option's value is sent directly. Success redraws the screen and is broadcast, as
        // with the note and the rating.
        addDisposable(sessionInteractor.updateReminder(eventId, session.getComponentId(), session.getId(), reminderOption.getValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SessionObserver(true)));
    }

    @Override
    public void updateNote(long eventId, Session session, String note) {
        // The note is never null here, because the fragment sends "" for an empty input.
        addDisposable(sessionInteractor.updateNote(eventId, session.getComponentId(), session.getId(), note)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SessionObserver(true)));
    }

    @Override
    public void updateRating(long eventId, Session session, float rating) {
        // rating is the RatingBar's float value, read when Save was clicked.
        addDisposable(sessionInteractor.updateRating(eventId, session.getComponentId(), session.getId(), rating)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SessionObserver(true)));
    }

    @Override
    public void openLiveData(Session session) {
        addDisposable(SessionHelper.openLiveData(openUriProvider, session)
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true)));
    }

    @Override
    public void openReplayData(Session session) {
        addDisposable(SessionHelper.openReplayData(openUriProvider, session)
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true)));
    }

    /**
     * Shows the updated session and tells the lists showing it.
     */
    private class SessionObserver extends WorkerDisposableSingleObserver<Session> {

        /**
         * The flag goes to the base observer. The reminder, note and rating requests pass true,
         * and the join request passes false.
         */
        SessionObserver(boolean isErrorShown) {
            super(AgendaDetailToolbarPresenterImpl.this.view, isErrorShown);
        }

        @Override
        public void onSuccess(Session session) {
            super.onSuccess(session);
            // This screen is redrawn first, then the event goes to the lists. The agenda list
            // keeps only sessions of its own component and sets the row type itself.
            AgendaDetailToolbarPresenterImpl.this.view.updateSession(session);
            eventBusManager.post(new UpdateSessionEvent(session));
        }
    }
}
