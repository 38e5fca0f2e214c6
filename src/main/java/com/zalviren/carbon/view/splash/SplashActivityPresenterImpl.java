/*
 * Runs the splash-screen startup check and sends the user to home, to welcome or to a migration
 * error. attachView loads the stored V6-migration flag and starts executeCheck. That chain runs in
 * order: anonymous telemetry identify, an app-version check, the stored-session check in
 * checkGoingIntro, a Firebase token refresh, crypto client init, and a refresh of events, the
 * current user and connection lists. The isV6MigrationNeeded field is shared by these chains and
 * decides both error recovery and which screen the error path opens. It is cleared only after a
 * successful check or on logout.
 */
package com.zalviren.carbon.view.splash;

import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper;
import com.zalviren.carbon.provider.helper.RealmMigrationHelper;
import com.zalviren.carbon.provider.manager.error.InternalServerErrorManager;
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor;
import com.zalviren.carbon.provider.manager.firestore.crypto.CryptoInteractor;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.bugsnag.android.Bugsnag;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.utils.exception.AuthException;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.activity.BaseActivityPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class SplashActivityPresenterImpl extends BaseActivityPresenterImpl<SplashActivityView> implements SplashActivityPresenter {

    private final SessionManager sessionManager;
    private final UserInteractor userInteractor;
    private final EventInteractor eventInteractor;
    private final ConnectionInteractor connectionInteractor;
    private final CryptoInteractor cryptoInteractor;
    private final CarbonReviewManager carbonReviewManager;
    private final CarbonTelemetryListener telemetry;
    private final FirebaseAuthInteractor firebaseAuthInteractor;

    /**
     * Mirrors the stored migration flag. It is set in attachView, read inside the Rx chains when
     * they subscribe, and reset together with the stored key by clearV6MigrationKeyTask.
     */
    private boolean isV6MigrationNeeded = false;

    public SplashActivityPresenterImpl(SessionManager sessionManager, UserInteractor userInteractor, EventInteractor eventInteractor, ConnectionInteractor connectionInteractor,
                                       CryptoInteractor cryptoInteractor, CarbonReviewManager carbonReviewManager, CarbonTelemetryListener telemetry, FirebaseAuthInteractor firebaseAuthInteractor) {
        this.sessionManager = sessionManager;
        this.userInteractor = userInteractor;
        this.eventInteractor = eventInteractor;
        this.connectionInteractor = connectionInteractor;
        this.cryptoInteractor = cryptoInteractor;
        this.carbonReviewManager = carbonReviewManager;
        this.telemetry = telemetry;
        this.firebaseAuthInteractor = firebaseAuthInteractor;
    }

    @Override
    public void attachView(SplashActivityView view, CompositeDisposable subscriptions) {
        super.attachView(view, subscriptions);
        eventBusManager.a(new RemoveChangeListenerEvent());
        // Loaded before executeCheck because executeCheck's error handlers and checkGoingIntro's
        // recovery branch both read this value.
        isV6MigrationNeeded = RealmMigrationHelper.isV6MigrationNeeded(CarbonApp.getInstance());
        executeCheck();
    }

    /**
     * Refreshes the Firebase access token. Any failure clears the session, shows the
     * session-not-valid dialog and then fails with an OnPurposeException, so executeCheck stops
     * before crypto init and data loading.
     */
    private Completable checkFirebaseLoggedIn() {
        return firebaseAuthInteractor.updateAccessToken(false)
                .onErrorResumeNext(e -> {
                    Logger.e(TAG, "checkFirebaseLoggedIn: apply: ", e);
                    return clearSessionTask()
                            .andThen(SessionManager.showSessionNotValidDialog(view))
                            .andThen(Completable.error(new OnPurposeException(ResourceHelper.t(R.string.session_not_valid_message))));
                });
    }

    /**
     * Emits the stored user when the session token passes the TextUtilsFrame.n check and a user is
     * cached, and tags Bugsnag with its id, email and name. A missing cached user fails with
     * OnPurposeException; a failed token check fails with RuntimeException. Only the first kind is
     * recovered, and only while isV6MigrationNeeded is true, by fetching the user from the
     * backend. Every other failure clears the session and is rethrown. On success the user's
     * profile goes to telemetry, then the FCM notification token is updated.
     */
    private Completable checkGoingIntro() {
        Logger.a(TAG, "checkGoingIntro() called");
        return Single
                .<User>create(emitter -> {
                    if (sessionManager != null && TextUtilsFrame.n(sessionManager.getToken())) {
                        User user = sessionManager.getUser();
                        if (user != null) {
                            Profile profile = user.getProfile();
                            Bugsnag.setUser(String.valueOf(profile.getUserId()), profile.getUserEmail(), profile.getFullName());
                            emitter.onSuccess(user);
                            return;
                        }
                        emitter.onError(new OnPurposeException("User needs to be fetched"));
                        return;
                    }
                    emitter.onError(new RuntimeException("There is no user"));
                })
                .onErrorResumeNext(e -> {
                    Logger.e(TAG, "checkGoingIntro: apply: ", e);
                    return Single
                            .<Boolean>create(emitter -> emitter.onSuccess(e instanceof OnPurposeException && isV6MigrationNeeded))
                            .flatMap(b -> {
                                if (b) {
                                    return userInteractor.getMyself();
                                }
                                // Example: a token passes but no user is cached and no migration
                                // is pending, which gives an OnPurposeException with a false test,
                                // so the session is cleared and the error reaches executeCheck.
                                return clearSessionTask().andThen(Single.error(e));
                            });
                })
                .flatMapCompletable(user -> telemetry.identifyAsync(user.getProfile()))
                .andThen(CarbonAppInfoHelper.updateNotificationFcmToken());
    }

    private Completable clearSessionTask() {
        return SessionManager.clearSessionTask(eventBusManager, carbonReviewManager, sessionManager, telemetry);
    }

    /**
     * Resets both the stored migration key and the in-memory flag. After this, executeCheck's
     * error handlers treat failures as non-migration errors.
     */
    private Completable clearV6MigrationKeyTask() {
        return Completable
                .create(emitter -> {
                    RealmMigrationHelper.setV6MigrationNeeded(CarbonApp.getInstance(), false);

                    isV6MigrationNeeded = false;

                    emitter.onComplete();
                });
    }

    //region Check

    private void executeCheck() {
        // The subscription is registered through addDisposable, and results are observed on the
        // main thread because both callbacks navigate.
        addDisposable(
                telemetry.identifyAnonymousUserAsync()
                        .andThen(eventInteractor.checkAppVersion())
                        .flatMapCompletable(s -> {
                            Logger.a(TAG, "executeCheck: checkAppVersion: storeUrl: " + s);
                            // A store URL that passes the TextUtilsFrame.n check means an update
                            // is required. The update dialog's Completable never completes, so the
                            // rest of the chain waits on it. Otherwise the session check runs.
                            if (TextUtilsFrame.n(s)) {
                                return view.showUpdateAppDialog(s);
                            }
                            return checkGoingIntro();
                        })
                        .andThen(checkFirebaseLoggedIn())
                        .andThen(cryptoInteractor.initClient(CarbonApp.getInstance()))
                        .andThen(getLastDataFromBackend())
                        .onErrorResumeNext(e -> {
                            Logger.e(TAG, "executeCheck: apply: ", e);
                            // Migration errors take precedence. While the flag is set, any failure
                            // that is not an AuthException, even an offline or server error,
                            // becomes the migration error instead of falling through to the TRUE
                            // fallback below.
                            if (isV6MigrationNeeded && !(e instanceof AuthException)) {
                                return Single.error(new OnPurposeException("V6 user migration is needed"));
                            } else if (InternalServerErrorManager.checkIfServerError(e) || OfflineErrorManager.a(e)) {
                                return Single.just(Boolean.TRUE);
                            }
                            return Single.error(e);
                        })
                        .flatMap(b -> clearV6MigrationKeyTask().andThen(Single.just(b)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new WorkerDisposableSingleObserver<Boolean>(view, true, false) {
                            @Override
                            public void onSuccess(Boolean b) {
                                super.onSuccess(b);
                                Logger.a(TAG, "onSuccess() executeCheck called with: result = [" + b + "]");

                                SplashActivityPresenterImpl.this.view.goToHome();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Logger.e(TAG, "onError: ", e);

                                // Same test as the recovery step. A failure that is not an
                                // AuthException, while the flag is still set, shows the migration
                                // dialog. An AuthException, or any failure with no migration
                                // pending, goes to the welcome screen.
                                if (isV6MigrationNeeded && !(e instanceof AuthException)) {
                                    SplashActivityPresenterImpl.this.view.showMigrationError();
                                } else {
                                    SplashActivityPresenterImpl.this.view.goToWelcome();
                                }
                            }
                        })
        );
    }

    /**
     * Loads my events first, then the event list together with the current user, then the
     * accepted, incoming and outgoing connection lists. Each zip only logs its results, so the
     * Single emits TRUE whenever all calls succeed. Server errors anywhere in the sequence also
     * yield TRUE; other errors pass on to executeCheck's handler.
     */
    private Single<Boolean> getLastDataFromBackend() {
        return eventInteractor.getMyEvents()
                .flatMap(list -> {
                    Logger.a(TAG, "getLastDataFromBackend: getMyEvents: " + list);
                    return Single.zip(eventInteractor.getEvents(), userInteractor.getMyself(), (list1, user) -> {
                        Logger.a(TAG, "getLastDataFromBackend() called eventList: " + list1);
                        Logger.a(TAG, "getLastDataFromBackend() called myself: " + user);
                        return Boolean.TRUE;
                    });
                })
                .flatMap(b -> Single.zip(
                        connectionInteractor.getWholeAcceptedConnectionList(false),
                        connectionInteractor.getWholeIncomingConnectionList(false),
                        connectionInteractor.getWholeOutgoingConnectionList(false),
                        (list, list1, list2) -> {
                            Logger.a(TAG, "getLastDataFromBackend() called connectionList: " + list);
                            Logger.a(TAG, "getLastDataFromBackend() called incomingConnectionList: " + list1);
                            Logger.a(TAG, "getLastDataFromBackend() called outgoingConnectionList: " + list2);
                            return Boolean.TRUE;
                        }))
                .onErrorResumeNext(e -> {
                    Logger.e(TAG, "getLastDataFromBackend: apply: ", e);
                    if (InternalServerErrorManager.checkIfServerError(e)) {
                        return Single.just(Boolean.TRUE);
                    }
                    return Single.error(e);
                });
    }

    //endregion


    @Override
    public void logout() {
        // Clears the session before the migration key, then opens welcome. goToWelcome waits the
        // splash delay before switching activities.
        addDisposable(
                clearSessionTask()
                        .andThen(clearV6MigrationKeyTask())
                        .subscribeWith(new WorkerDisposableCompletableObserver(view, true, false) {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                SplashActivityPresenterImpl.this.view.goToWelcome();
                            }
                        })
        );
    }

}
