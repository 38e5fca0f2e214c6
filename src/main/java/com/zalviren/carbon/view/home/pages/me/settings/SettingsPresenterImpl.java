/*
 * Log out and delete account differ only in the Completable they hand to endSession, which chains
 * the remaining steps with andThen. Because andThen starts each step only after the previous one
 * completes, a failing backend call skips the event, the clearing and the splash. The error then
 * goes to the observer instead, and the local session is left in place.
 */
package com.zalviren.carbon.view.home.pages.me.settings;

import com.zalviren.carbon.model.event.UpdateFirebaseAuthStateListenerEvent;
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;

/**
 * Log out and delete account: the backend is told first, then home's auth listener is removed and
 * the session is cleared (Firebase sign-out, local store, telemetry user) and the app goes back to
 * the splash.
 */
public class SettingsPresenterImpl extends BaseToolbarFragmentPresenterImpl<SettingsView> implements SettingsPresenter {

    private final UserInteractor userInteractor;
    private final SessionManager sessionManager;
    private final FirebaseAuthInteractor firebaseAuthInteractor;
    /**
     * Used only as an argument to the session-clearing task.
     */
    private final CarbonReviewManager carbonReviewManager;
    private final CarbonTelemetryListener telemetry;

    public SettingsPresenterImpl(UserInteractor userInteractor, SessionManager sessionManager,
                                 FirebaseAuthInteractor firebaseAuthInteractor,
                                 CarbonReviewManager carbonReviewManager, CarbonTelemetryListener telemetry) {
        this.userInteractor = userInteractor;
        this.sessionManager = sessionManager;
        this.firebaseAuthInteractor = firebaseAuthInteractor;
        this.carbonReviewManager = carbonReviewManager;
        this.telemetry = telemetry;
    }

    @Override
    public void logout() {
        endSession(userInteractor.logout());
    }

    @Override
    public void deleteAccount() {
        // Reads the current user's id at tap time, so a user must be in session at that moment.
        endSession(userInteractor.deleteUser(SessionManager.getCurrentUser().getId()));
    }

    private void endSession(Completable backendTask) {
        addDisposable(backendTask
                // home stops taking the sign-out below for a lost session
                .andThen(Completable.fromAction(() -> getEventBusManager().post(new UpdateFirebaseAuthStateListenerEvent(false))))
                .andThen(SessionManager.clearSessionTask(firebaseAuthInteractor, getEventBusManager(),
                        carbonReviewManager, sessionManager, telemetry))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableCompletableObserver(view) {
                    @Override
                    public void onComplete() {
                        // The base observer's completion handling runs before navigation.
                        super.onComplete();
                        view.goToSplash();
                    }
                }));
    }
}
