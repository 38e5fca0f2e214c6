/*
 * Coordinates the home screen of the app: it starts when a view is attached, routes notification
 * extras and event-bus messages into tab switches and screen openings, and watches the sign-in
 * state so a lost session ends on the splash screen. Most work is built as RxJava Completable or
 * Single chains that wait on the main thread, touch Realm or the network, then call the view or
 * post another bus event. Each chain is registered with addDisposable, so it belongs to the
 * presenter's disposable set. Methods marked synchronized share the presenter's monitor, which
 * serialises bus handlers with the listener and uptime bookkeeping.
 */
package com.zalviren.carbon.view.home;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.EventLocation;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SessionExchange;
import com.zalviren.carbon.model.entity.SessionUpdate;
import com.zalviren.carbon.model.entity.TermsVersion;
import com.zalviren.carbon.model.event.OpenChatForParticipantIdEvent;
import com.zalviren.carbon.model.event.OpenComponentDetailEvent;
import com.zalviren.carbon.model.event.OpenConnectionRequestListEvent;
import com.zalviren.carbon.model.event.OpenConversationForIdEvent;
import com.zalviren.carbon.model.event.OpenConversationForParticipantIdEvent;
import com.zalviren.carbon.model.event.OpenEditModeInMePageEvent;
import com.zalviren.carbon.model.event.OpenEventLandingFromConnectionEvent;
import com.zalviren.carbon.model.event.OpenEventLandingInHomeActivityEvent;
import com.zalviren.carbon.model.event.OpenEventsHomeInHomeActivityEvent;
import com.zalviren.carbon.model.event.OpenMePageWithEditEvent;
import com.zalviren.carbon.model.event.OpenPostDetailEvent;
import com.zalviren.carbon.model.event.QuitBannedAttendeeFromEvent;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.model.event.SearchQueryByVoiceEvent;
import com.zalviren.carbon.model.event.UpdateCommunityExistenceEvent;
import com.zalviren.carbon.model.event.UpdateFirebaseAuthStateListenerEvent;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.ReminderHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor;
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractorImpl;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.provider.service.reminder.LocalReminderNotificationHandler;
import com.zalviren.carbon.provider.service.remote.fcm.ChatNotificationHandler;
import com.zalviren.carbon.provider.service.remote.fcm.SocioNotificationHandler;
import com.zalviren.carbon.provider.service.remote.fcm.UpdateRemoveReminderHandler;
import com.google.common.eventbus.Subscribe;
import com.google.firebase.auth.FirebaseAuth;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.FrameActivityManager;
import com.drarerex.frame.provider.manager.error.ReOpenAppManager;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.NetworkUtil;
import com.drarerex.frame.provider.widget.FrameCompletableObserver;
import com.drarerex.frame.provider.widget.FrameSingleObserver;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.provider.widget.dialog.FrameDialog;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.activity.BaseActivityPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Triple;

public class HomeActivityPresenterImpl extends BaseActivityPresenterImpl<HomeActivityView>
        implements HomeActivityPresenter {

    /**
     * Milliseconds waited after each tab switch in goToSelectedPage, so that later steps run only
     * after the tab has had time to change.
     */
    protected static final int DELAY = 300;
    /**
     * Milliseconds waited in the banned-attendee flow between detaching realtime references and
     * removing the event data.
     */
    protected static final int BANNED_DELAY = 1200;

    /**
     * Not final and not set by the constructor: setUpGoogleClient assigns it during attachView, so
     * any use before attachView finds null.
     */
    private FirebaseAuthInteractor firebaseAuthInteractor;
    private final EventInteractor eventInteractor;
    private final UserInteractor userInteractor;
    private final ConnectionInteractor connectionInteractor;
    private final FirestoreInteractor firestoreInteractor;
    private final CarbonReviewManager carbonReviewManager;
    private final SessionManager sessionManager;
    private final CarbonTelemetryListener telemetry;

    /**
     * Holds the single registered sign-in listener; null means none is registered, and that is how
     * initAuthStateChangeListener avoids adding a second one.
     */
    private FirebaseAuth.AuthStateListener authStateListener;

    /**
     * Created lazily and holds only the uptime ticker, so it can be cleared on its own without
     * touching the presenter's other subscriptions.
     */
    private CompositeDisposable trackUptimeDisposable;

    /**
     * Stores the collaborators it receives; the Firebase auth interactor is not among them and is
     * created later from the attached activity.
     */
    public HomeActivityPresenterImpl(EventInteractor eventInteractor,
                                     UserInteractor userInteractor,
                                     ConnectionInteractor connectionInteractor,
                                     FirestoreInteractor firestoreInteractor,
                                     CarbonReviewManager carbonReviewManager,
                                     SessionManager sessionManager,
                                     CarbonTelemetryListener telemetry) {
        super();
        this.eventInteractor = eventInteractor;
        this.userInteractor = userInteractor;
        this.connectionInteractor = connectionInteractor;
        this.firestoreInteractor = firestoreInteractor;
        this.carbonReviewManager = carbonReviewManager;
        this.sessionManager = sessionManager;
        this.telemetry = telemetry;
    }

    /**
     * The first call creates the composite and also registers it with addDisposable, so the uptime
     * ticker is disposed with every other presenter subscription.
     */
    private synchronized void addUptimeCounterDisposable(Disposable disposable) {
        Logger.debug(TAG, "addUptimeCounterDisposable() called with: disposable = [" + disposable + "]");
        if (trackUptimeDisposable == null) {
            addDisposable(trackUptimeDisposable = new CompositeDisposable());
        }
        if (trackUptimeDisposable != null) {
            trackUptimeDisposable.add(disposable);
        }
    }

    /**
     * Resets the re-open counter kept by ReOpenAppManager for this activity, after a 7 ms
     * main-thread timer, so the reset runs later on the main thread rather than inside attachView.
     */
    private void clearReOpenCount() {
        addDisposable(Completable.timer(7L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .andThen(Completable.create(emitter -> {
                    ReOpenAppManager.clearCount(view.getSelfActivity());
                    emitter.onComplete();
                }))
                .subscribeWith(new FrameCompletableObserver()));
    }

    /**
     * Clears the stored session through SessionManager, then unregisters this presenter's sign-in
     * listener, then re-identifies telemetry as an anonymous user; each step starts only after the
     * previous one completes.
     */
    private Completable clearSessionTask() {
        return SessionManager.clearSessionTask(firebaseAuthInteractor, eventBusManager, carbonReviewManager, sessionManager, telemetry)
                .andThen(Completable.create(emitter -> {
                    // Unregistering here keeps the listener from firing again for the sign-out
                    // this task is already handling.
                    removeAuthStateChangeListener();
                    emitter.onComplete();
                }))
                .andThen(telemetry.identifyAnonymousUserAsync());
    }

    /**
     * clear() disposes the ticker inside but leaves the composite usable, so startUptimeCounter
     * can add a new ticker to it afterwards.
     */
    private synchronized void clearUptimeCounterDisposable() {
        Logger.debug(TAG, "stopUptimeCounter() called");
        if (trackUptimeDisposable != null) {
            trackUptimeDisposable.clear();
        }
    }

    /**
     * Runs on both success and failure of the banned-attendee cleanup, so the progress dialog is
     * always closed before leaving.
     */
    private void doOnQuitBanned(FrameDialog dialog, Event event) {
        dialog.dismiss();
        forceAttendeeToSplash(event);
    }

    /**
     * Records the view first; for notification type 3 it tries the view's own opening task and
     * records a click only when that task completes. Any other type, or a failed type-3 attempt,
     * falls back to the toolbar opening.
     */
    private synchronized void executeAnnouncementOpening(Announcement announcement, int notificationType) {
        telemetry.trackAnnouncementView(announcement);
        if (notificationType == 3) {
            addDisposable(view.getAnnouncementOpeningTask(announcement)
                    .subscribeWith(new WorkerDisposableCompletableObserver(view, true, false) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            telemetry.trackAnnouncementClick(announcement);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            executeAnnouncementToolbarOpening(announcement);
                        }
                    }));
        } else {
            executeAnnouncementToolbarOpening(announcement);
        }
    }

    /**
     * Walks announcement, then component, then event, then location in a Realm opened and closed
     * here; if any link is null the method does nothing. The toolbar is opened with the component
     * id and the event location's timezone.
     */
    private synchronized void executeAnnouncementToolbarOpening(Announcement announcement) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Component component = announcement.getComponent(realm);
            if (component != null) {
                Event event = component.getEvent(realm);
                if (event != null) {
                    EventLocation eventLocation = event.getEventLocation();
                    if (eventLocation != null) {
                        view.openAnnouncementToolbar(component.getId(), eventLocation.getTimezone());
                    }
                }
            }
        }
    }

    /**
     * Chooses the banned message by whether the event is a community event, shows it, and sends
     * the user to splash; an exception from the view is logged instead of thrown.
     */
    private void forceAttendeeToSplash(Event event) {
        int resId = EventHelper.isEventCommunity(event) ? R.string.event_banned_message_with_community : R.string.event_banned_message;
        Logger.debug(TAG, "forceAttendeeToSplash() called with: event = [" + event + "]");
        try {
            view.showToast(ResourceHelper.getString(resId));
            view.goToSplash();
        } catch (Exception e) {
            Logger.e(TAG, "forceAttendeeToSplash: ", e);
        }
    }

    /**
     * Order matters: setUpGoogleClient must come before initAuthStateChangeListener, because the
     * listener is registered on the auth interactor that setUpGoogleClient creates.
     */
    @Override
    public void attachView(HomeActivityView view, CompositeDisposable disposable) {
        super.attachView(view, disposable);
        clearReOpenCount();
        initView();
        setUpGoogleClient();
        // Adds the listener only if none is registered yet.
        initAuthStateChangeListener();
    }

    /**
     * Delegates to ChatHelper; onConnectivityChanged calls it whenever the network is connected.
     */
    @Override
    public void correctServerDiff() {
        Logger.debug(TAG, "correctServerDiff() called");
        ChatHelper.correctServerDiff();
    }

    /**
     * The listener and the uptime ticker are released before the base class detaches the view.
     */
    @Override
    public void detachView(boolean retainInstance) {
        removeAuthStateChangeListener();
        clearUptimeCounterDisposable();
        super.detachView(retainInstance);
    }

    /**
     * Shows or hides the community entry in the bottom navigation according to the flag carried by
     * the event.
     */
    @Subscribe
    protected synchronized void handleCommunityExistence(UpdateCommunityExistenceEvent updateCommunityExistenceEvent) {
        Logger.debug(TAG, "handleCommunityExistence() called with: updateCommunityExistenceEvent = [" + updateCommunityExistenceEvent + "]");
        view.updateBottomNavigationBar(updateCommunityExistenceEvent.getHasCommunity());
    }

    /**
     * Tries the four notification parsers on a copy of the extras and handles only the first that
     * returns non-null, in the order chat, social, local reminder, then reminder update or
     * removal. With none, the content state is shown at once. Every branch starts with a 750 ms
     * main-thread wait, and failures go to a WorkerDisposableCompletableObserver or
     * WorkerDisposableSingleObserver bound to the view.
     */
    @Override
    public void handleExtras(Bundle inputExtras) {
        Logger.debug(TAG, "handleExtras() called with: inputExtras = [" + inputExtras + "]");
        // The parsers read from this copy, so the caller's Bundle is not used by them directly.
        Bundle extras = new Bundle(inputExtras);
        ChatNotificationHandler chatNotificationHandler = ChatNotificationHandler.fromBundle(extras);
        SocioNotificationHandler socioNotificationHandler = SocioNotificationHandler.fromBundle(extras);
        LocalReminderNotificationHandler localReminderNotificationHandler = LocalReminderNotificationHandler.fromBundle(extras);
        UpdateRemoveReminderHandler updateRemoveReminderHandler = UpdateRemoveReminderHandler.fromBundle(extras);
        if (chatNotificationHandler != null) {
            Logger.debug(TAG, "handleExtras: chatNotificationHandler is not null");
            String conversationId = chatNotificationHandler.getConversationId();
            // For example, the conversation event is posted about 1050 ms after this call: 750 ms
            // here plus the 300 ms wait inside goToSelectedPage after switching to tab 3.
            addDisposable(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .concatWith(goToSelectedPage(3))
                    .concatWith(Completable.create(emitter -> {
                        telemetry.trackPushNotificationClick(EventHelper.getInsideEvent(), chatNotificationHandler.getTitle(), chatNotificationHandler.getBody(), chatNotificationHandler.getType());
                        eventBusManager.post(new OpenConversationForIdEvent(conversationId));
                        emitter.onComplete();
                    }))
                    .subscribeWith(new WorkerDisposableCompletableObserver(view, true, false)));
        } else if (socioNotificationHandler != null) {
            Logger.debug(TAG, "handleExtras: socioNotificationHandler is not null");
            int type = socioNotificationHandler.getType();

            // Telemetry for the click is recorded only when the component is found locally; the
            // switch below runs either way.
            Component notificationComponent = ComponentHelper.getComponent(socioNotificationHandler.getComponentId());
            if (notificationComponent != null) {
                Event notificationEvent = EventHelper.getEvent(notificationComponent.getEventId());
                telemetry.trackPushNotificationClick(notificationEvent, socioNotificationHandler.getTitle(), socioNotificationHandler.getBody(), socioNotificationHandler.getType());
            }

            // A type not listed in any case does nothing further here.
            switch (type) {
                case 1:
                case 2:
                    // Types 1 and 2 fetch the connection from the server by the notification's id
                    // (only its completion matters), then switch to tab 1; only type 1 then posts
                    // the request-list event. If the notification carries no connection, the chain
                    // fails before any tab switch.
                    addDisposable(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .andThen(Single.<Connection>create(emitter -> {
                                Connection connection = socioNotificationHandler.getConnection();
                                if (connection == null) {
                                    emitter.onError(new NullPointerException("notification connection is null"));
                                } else {
                                    emitter.onSuccess(connection);
                                }
                            }))
                            .flatMapCompletable(connection -> connectionInteractor.getConnection(connection.getId()).ignoreElement())
                            .concatWith(goToSelectedPage(1))
                            .concatWith(Completable.create(emitter -> {
                                if (type == 1) {
                                    eventBusManager.post(new OpenConnectionRequestListEvent());
                                }
                                emitter.onComplete();
                            }))
                            .subscribeWith(new WorkerDisposableCompletableObserver(view, true, false)));
                    break;
                case 3:
                case 4:
                    // Types 3 and 4 load the component from Realm, fetch the announcement from the
                    // server, then hand it to executeAnnouncementOpening together with the type.
                    addDisposable(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .andThen(
                                    RealmInteractorImpl.getRealmInstanceAsync().flatMap(realm -> Single.<Component>create(emitter -> {
                                        long componentId = socioNotificationHandler.getComponentId();
                                        Component component = ComponentHelper.getComponent(realm, componentId);
                                        if (component != null) {
                                            emitter.onSuccess(component);
                                        } else {
                                            emitter.onError(new NullPointerException("Could not fetch component with id: " + componentId));
                                        }
                                    }))
                            )
                            .flatMap(component -> eventInteractor.getAnnouncement(component.getEventId(), component.getId(), socioNotificationHandler.getRootId()))
                            .onErrorResumeNext(throwable -> {
                                // Only type 3 survives a failed lookup or fetch: it builds an
                                // announcement from the notification's own fields (root id, target
                                // type, url, web platform, target id). Type 4 passes the error on
                                // and opens nothing.
                                if (type == 3) {
                                    Announcement announcement = new Announcement();
                                    announcement.setId(socioNotificationHandler.getRootId());
                                    announcement.setTargetType(socioNotificationHandler.getTargetType());
                                    announcement.setUrl(socioNotificationHandler.getUrl());
                                    announcement.setWebPlatform(socioNotificationHandler.getWebPlatform());
                                    announcement.setTargetId(socioNotificationHandler.getTargetId());
                                    return Single.just(announcement);
                                } else {
                                    return Single.error(throwable);
                                }
                            })
                            .subscribeWith(new WorkerDisposableSingleObserver<Announcement>(view, true, false) {
                                @Override
                                public void onSuccess(Announcement announcement) {
                                    super.onSuccess(announcement);
                                    executeAnnouncementOpening(announcement, type);
                                }
                            }));
                    break;
                case 5:
                case 6:
                case 10:
                    // Types 5, 6 and 10 open the wall for the post's component before the post is
                    // fetched. A missing component, event or event location fails the chain
                    // instead.
                    addDisposable(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .andThen(RealmInteractorImpl.getRealmInstanceAsync()
                                    .flatMap(realm -> {
                                        long rootId = socioNotificationHandler.getRootId();
                                        Event event;
                                        EventLocation eventLocation;
                                        Component component = ComponentHelper.getComponent(socioNotificationHandler.getComponentId());
                                        if (component != null &&
                                                (event = component.getEvent(realm)) != null &&
                                                (eventLocation = event.getEventLocation()) != null
                                        ) {
                                            view.openWall(component.getId(), event.getId(), eventLocation.getTimezone());
                                            return eventInteractor.getPost(event.getId(), component.getId(), rootId);
                                        } else {
                                            RuntimeException throwable = new RuntimeException("could not fetch post detail by id: " + rootId);
                                            return Single.error(throwable);
                                        }
                                    }))
                            .flatMapCompletable(post -> {
                                // The flag given with the post is true only for type 6; types 5
                                // and 10 post it with false.
                                eventBusManager.post(new OpenPostDetailEvent(post, type == 6));
                                return Completable.complete();
                            })
                            .subscribeWith(new WorkerDisposableCompletableObserver(view, true, false)));
                    break;
            }
        } else if (localReminderNotificationHandler != null) {
            // Finds the reminded session, its component and event, and emits the session together
            // with whether the event is the one the user is inside. After a second 750 ms wait the
            // agenda detail opens only in that case; otherwise the chain just completes.
            addDisposable(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .andThen(RealmInteractorImpl.getRealmInstanceAsync()
                            .flatMap(realm ->
                                    Single.<Pair<Session, Boolean>>create(emitter -> {
                                        Session session = SessionHelper.getSession(realm, localReminderNotificationHandler.getSessionId());
                                        Event event;
                                        Component component;
                                        if (session != null
                                                && (component = session.getComponent()) != null
                                                && (event = component.getEvent(realm)) != null) {
                                            emitter.onSuccess(new Pair<>(session, event.isInside()));
                                        } else {
                                            emitter.onError(new RuntimeException("could not fetch event detail"));
                                        }
                                    })
                            ))
                    .flatMapCompletable(sessionEvent -> Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .concatWith(Completable.create(emitter -> {
                                Session session = sessionEvent.getFirst();
                                if (sessionEvent.getSecond()) {
                                    view.openAgendaDetailToolbar(session.getId());
                                }
                                emitter.onComplete();
                            }))
                    )
                    .subscribeWith(new WorkerDisposableCompletableObserver(view, true, false)));
        } else if (updateRemoveReminderHandler != null) {
            // Type 7 carries updated session times and type 8 carries removed sessions; any other
            // type does nothing.
            switch (updateRemoveReminderHandler.getType()) {
                case 7: {
                    // Both lists come from the notification: sessionIds drives which reminders are
                    // deleted, and sessionUpdateList drives the time changes and which screen
                    // opens.
                    List<SessionUpdate> sessionUpdateList = updateRemoveReminderHandler.getSessionUpdateList();
                    List<Long> sessionIds = updateRemoveReminderHandler.getSessionIds();
                    // The steps run in order: delete the reminders in a transaction, apply the new
                    // times, then look up the component to choose a screen.
                    addDisposable(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .andThen(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                                @Override
                                public void onObjectResult(Realm realm) {
                                    ReminderHelper.deleteRemindersBySessionIds(realm, sessionIds);
                                }
                            }))
                            .andThen(RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                                @Override
                                public void onObjectResult(Realm realm) {
                                    // For each session still stored, the reminder time is reset to
                                    // 0 and the start and end times are replaced from the update
                                    // before the session is written back; ids with no stored
                                    // session are skipped.
                                    for (SessionUpdate sessionUpdate : sessionUpdateList) {
                                        Session session = SessionHelper.getSession(realm, sessionUpdate.getId());
                                        if (session != null) {
                                            SessionExchange sessionExchange = session.getSessionExchange();
                                            if (sessionExchange != null) {
                                                sessionExchange.setReminderTime(0);
                                                session.setSessionExchange(sessionExchange);
                                            }
                                            session.setStartTime(sessionUpdate.getStartTime());
                                            session.setEndTime(sessionUpdate.getEndTime());
                                            RealmInteractorImpl.copyToRealmOrUpdateSync(session);
                                        }
                                    }
                                }
                            }))
                            .andThen(RealmInteractorImpl.getRealmInstanceAsync()
                                    .flatMap(realm -> Single.<Triple<Boolean, Long, Boolean>>create(emitter -> {
                                        // Emits a triple of whether more than one session changed,
                                        // the component id, and whether the component's event is
                                        // the one the user is inside.
                                        long componentId = updateRemoveReminderHandler.getComponentId();
                                        Component component = ComponentHelper.getComponent(realm, componentId);
                                        Event event;
                                        if (component != null
                                                && (event = component.getEvent(realm)) != null) {
                                            emitter.onSuccess(new Triple<>(sessionUpdateList.size() > 1, componentId, event.isInside()));
                                        } else {
                                            emitter.onError(new RuntimeException("could not fetch event detail"));
                                        }
                                    })))
                            .flatMapCompletable(result -> Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                    .concatWith(Completable.create(emitter -> {
                                        // Nothing opens unless the event is the current one. For
                                        // example, three updates give true and open the component
                                        // detail with 2; a single update opens the agenda detail
                                        // for that session.
                                        boolean isCurrentEvent = result.getThird();
                                        if (isCurrentEvent) {
                                            Boolean hasMultipleChanges = result.getFirst();
                                            long componentId = result.getSecond();
                                            if (hasMultipleChanges) {
                                                eventBusManager.post(new OpenComponentDetailEvent(2, componentId));
                                            } else {
                                                // A single change opens that session's detail
                                                view.openAgendaDetailToolbar(sessionUpdateList.get(0).getId());
                                            }
                                        }
                                        emitter.onComplete();
                                    }))
                            )
                            .subscribeWith(new WorkerDisposableCompletableObserver(view, true, false)));
                }
                break;
                // Deletes the sessions and their reminders in one transaction, then opens the
                // component detail with 2 only if the component's event is the one the user is
                // inside.
                case 8: {
                    List<Long> sessionIds = updateRemoveReminderHandler.getSessionIds();
                    addDisposable(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .andThen(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                                @Override
                                public void onObjectResult(Realm realm) {
                                    SessionHelper.deleteSessionsBySessionIds(realm, sessionIds);
                                    ReminderHelper.deleteRemindersBySessionIds(realm, sessionIds);
                                }
                            }))
                            .andThen(RealmInteractorImpl.getRealmInstanceAsync()
                                    .flatMap(realm -> Single.<Pair<Long, Boolean>>create(emitter -> {
                                        long componentId = updateRemoveReminderHandler.getComponentId();
                                        Component component = ComponentHelper.getComponent(realm, componentId);
                                        Event event;
                                        if (component != null
                                                && (event = component.getEvent(realm)) != null) {
                                            emitter.onSuccess(new Pair<>(componentId, event.isInside()));
                                        } else {
                                            emitter.onError(new RuntimeException("could not fetch event detail"));
                                        }
                                    })))
                            .flatMapCompletable(result -> Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                    .concatWith(Completable.create(emitter -> {
                                        long componentId = result.getFirst();
                                        boolean isCurrentEvent = result.getSecond();
                                        if (isCurrentEvent) {
                                            eventBusManager.post(new OpenComponentDetailEvent(2, componentId));
                                        }
                                        emitter.onComplete();
                                    }))
                            )
                            .subscribeWith(new WorkerDisposableCompletableObserver(view, true, false)));
                }
                break;
            }
        } else {
            // Reached when none of the four parsers recognised the extras.
            Logger.debug(TAG, "handleExtras: nothing is handled");
            view.onContentState();
        }
    }

    /**
     * Switches to tab 3 and waits, then posts the conversation request with the participant id and
     * reason, so the request is posted after the switch.
     */
    @Subscribe
    protected synchronized void handleOpenChatForParticipantIdEvent(OpenChatForParticipantIdEvent openChatForParticipantIdEvent) {
        Logger.debug(TAG, "handleOpenChatForParticipantIdEvent() called with: openChatForParticipantIdEvent = [" + openChatForParticipantIdEvent + "]");
        addDisposable(goToSelectedPage(3)
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Logger.debug(TAG, "onComplete() called");
                        eventBusManager.post(new OpenConversationForParticipantIdEvent(
                                openChatForParticipantIdEvent.getParticipantId(),
                                openChatForParticipantIdEvent.getReason()
                        ));
                    }
                }));
    }

    /**
     * Switches to tab 0 first, then posts OpenEventLandingInHomeActivityEvent, which
     * handleOpenEventLandingInsideHomeActivity in this class subscribes to.
     */
    @Subscribe
    protected synchronized void handleOpenEventLandingFromConnectionEvent(OpenEventLandingFromConnectionEvent openEventLandingFromConnectionEvent) {
        Logger.debug(TAG, "handleOpenEventLandingFromConnectionEvent() called with: openEventLandingFromConnectionEvent = [" + openEventLandingFromConnectionEvent + "]");
        addDisposable(goToHomeForEventLanding(openEventLandingFromConnectionEvent.getEventId())
                .flatMapCompletable(eventId -> {
                    eventBusManager.post(new OpenEventLandingInHomeActivityEvent(eventId));
                    return Completable.complete();
                })
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true))
        );
    }

    /**
     * Succeeds only if the event exists locally and is in the latest stored my-events list. Then
     * it makes this the inside event, writes it back, and opens its landing; otherwise the chain
     * fails with the event id in the message.
     */
    @Subscribe
    protected synchronized void handleOpenEventLandingInsideHomeActivity(OpenEventLandingInHomeActivityEvent openEventLandingInHomeActivityEvent) {
        Logger.debug(TAG, "handleOpenEventLandingInsideHomeActivity() called with: openEventLandingInHomeActivityEvent = [" + openEventLandingInHomeActivityEvent + "]");
        long eventId = openEventLandingInHomeActivityEvent.getEventId();
        addDisposable(Completable.create(emitter -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                Event event;
                if ((event = RealmInteractorImpl.getAndCopyFromRealmById(realm, Event.class, eventId)) != null) {
                    RealmMyEvents lastRealmMyEvents = RealmInteractorImpl.getLastObject(realm, RealmMyEvents.class);
                    RealmMyEvents realmMyEvents = RealmInteractorImpl.copyObjectProperties(realm, lastRealmMyEvents);
                    if (realmMyEvents != null) {
                        List<Event> eventList = realmMyEvents.getEvents();
                        if (ListUtils.isNotEmpty(eventList) && eventList.contains(event)) {
                            // makeEventsOutside is called before this event is set inside and
                            // written back.
                            EventHelper.makeEventsOutside();
                            event.setInside(true);
                            RealmInteractorImpl.copyToRealmOrUpdateSync(event);
                            emitter.onComplete();
                            return;
                        }
                    }
                }
            }
            // Reached when the event is missing, no my-events record exists, the list is empty, or
            // the event is not in it; the Realm has already been closed here.
            emitter.onError(new RuntimeException("Could not proceed by eventId: " + eventId));
        }).subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                view.openEventLanding(eventId);
            }
        }));
    }

    /**
     * The view opens the events home only once the community lookup succeeds; the Boolean itself
     * is not used to choose anything here.
     */
    @Subscribe
    protected synchronized void handleOpenEventsHomeInHomeActivity(OpenEventsHomeInHomeActivityEvent openEventsHomeInHomeActivityEvent) {
        Logger.debug(TAG, "handleOpenEventsHomeInHomeActivity() called with: openEventsHomeInHomeActivityEvent = [" + openEventsHomeInHomeActivityEvent + "]");
        addDisposable(
                RealmInteractorImpl.getRealmInstanceAsync()
                        .flatMap(eventInteractor::hasCommunity)
                        .subscribeWith(new FrameSingleObserver<Boolean>() {

                            @Override
                            public void onSuccess(Boolean hasCommunity) {
                                super.onSuccess(hasCommunity);
                                view.openEventsHome();
                            }
                        })
        );
    }

    /**
     * The edit-mode event is posted about 600 ms after the switch to tab 4: 300 ms inside
     * goToSelectedPage plus the extra DELAY chained here.
     */
    @Subscribe
    protected synchronized void handleOpenMePageWithEditEvent(OpenMePageWithEditEvent openMePageWithEditEvent) {
        Logger.debug(TAG, "handleOpenMePageWithEditEvent() called with: openMePageWithEditEvent = [" + openMePageWithEditEvent + "]");
        addDisposable(goToSelectedPage(4)
                .concatWith(Completable.timer(HomeActivityPresenterImpl.DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Logger.debug(TAG, "onComplete() called");
                        eventBusManager.post(new OpenEditModeInMePageEvent());
                    }
                }));
    }

    /**
     * Does nothing if the event is not stored locally. Otherwise it shows a progress dialog when
     * the chain subscribes, posts RemoveChangeListenerEvent, removes the event's realtime
     * references, waits BANNED_DELAY, and removes the event completely. On completion or error it
     * dismisses the dialog and sends the user to splash.
     */
    @Subscribe
    protected synchronized void handleQuitBannedAttendeeFromEvent(QuitBannedAttendeeFromEvent quitBannedAttendeeFromEvent) {
        Logger.debug(TAG, "handleQuitBannedAttendeeFromEvent() called with: quitBannedAttendeeFromEvent = [" + quitBannedAttendeeFromEvent + "]");
        long eventId = quitBannedAttendeeFromEvent.getEventId();
        // The dialog is created up front so the observer's onStart, onComplete and onError can all
        // reach the same instance.
        FrameDialog progressDialog = CarbonApp.getInstance().getDialogManager().createProgressDialog();
        try (Realm realm = Realm.getDefaultInstance()) {
            final Event event = RealmInteractorImpl.getAndCopyFromRealmById(realm, Event.class, eventId);
            if (event != null) {
                addDisposable(Completable.create(emitter -> {
                            eventBusManager.post(new RemoveChangeListenerEvent());
                            emitter.onComplete();
                        })
                        .concatWith(Completable.create(emitter -> {
                            RealTimeManager.removeChildEventReferences(eventId);
                            emitter.onComplete();
                        }))
                        .concatWith(Completable.timer(BANNED_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                        .concatWith(eventInteractor.removeEventCompletely(eventId))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new WorkerDisposableCompletableObserver(view, true, false) {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                doOnQuitBanned(progressDialog, event);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                doOnQuitBanned(progressDialog, event);
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                progressDialog.show();
                            }
                        })
                );
            }
        }
    }

    /**
     * Despite its name it handles both directions: an enabled flag registers the sign-in listener
     * (if none exists) and a disabled flag removes it.
     */
    @Subscribe
    protected synchronized void handleRemoveFirebaseAuthStateListenerEvent(UpdateFirebaseAuthStateListenerEvent updateFirebaseAuthStateListenerEvent) {
        if (updateFirebaseAuthStateListenerEvent.isEnabled()) {
            initAuthStateChangeListener();
        } else {
            removeAuthStateChangeListener();
        }
    }

    /**
     * Switches to tab 0 and waits DELAY, then emits the same event id so the caller can keep
     * chaining with it.
     */
    private Single<Long> goToHomeForEventLanding(long eventId) {
        return goToSelectedPage(0)
                .andThen(Single.just(eventId));
    }

    /**
     * Calls the view when subscribed, not when built, then waits DELAY on the main thread; callers
     * chain their next step after it so that step sees the new tab.
     */
    private Completable goToSelectedPage(int select) {
        return Completable.create(emitter -> {
            view.goToSelectedTab(select);
            emitter.onComplete();
        })
                .concatWith(Completable.timer(DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()));
    }

    /**
     * Creates and registers the listener once; later calls while it is set do nothing. Needs
     * firebaseAuthInteractor to have been set by setUpGoogleClient.
     */
    private synchronized void initAuthStateChangeListener() {
        if (authStateListener == null) {
            authStateListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                    Logger.debug(TAG, "onAuthStateChanged() called with: firebaseAuth = [" + firebaseAuth + "]");
                    // Only a missing current user reacts: the session is cleared (which also
                    // unregisters this listener), the session-invalid dialog is shown, and onEnd
                    // sends the user to splash.
                    if (firebaseAuth.getCurrentUser() == null) {
                        addDisposable(clearSessionTask()
                                .andThen(SessionManager.showSessionNotValidDialog(view))
                                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                                    @Override
                                    protected void onEnd() {
                                        super.onEnd();
                                        view.goToSplash();
                                    }
                                }));
                    }
                }
            };
            firebaseAuthInteractor.addAuthStateListener(authStateListener);
        }
    }

    /**
     * Starts two independent requests: one chooses which layout to set up from the inside event,
     * the other checks whether new terms of service must be confirmed.
     */
    private void initView() {
        Logger.debug(TAG, "initView() called");
        addDisposable(
                Single.<Event[]>create(emitter -> {
                    // A one-slot array lets the Single emit even when there is no inside event,
                    // since RxJava rejects a null value in onSuccess.
                    Event[] result = new Event[1];
                    Event insideEvent = EventHelper.getInsideEvent();
                    if (insideEvent != null) {
                        result[0] = insideEvent;
                    }
                    emitter.onSuccess(result);
                })
                        .flatMap(events -> {
                            Event event = events[0];
                            if (event != null) {
                                long eventId = event.getId();
                                // A timed-out inside event is exited in Realm and then treated
                                // like no event; -1 marks "no event" for onSuccess.
                                if (EventHelper.isEventTimedOut(event)) {
                                    return RealmInteractorImpl.getRealmInstanceAsync()
                                            .flatMapCompletable(realm -> EventHelper.exitEvent(realm, eventId, telemetry, eventInteractor))
                                            .andThen(Single.just(-1L));
                                } else {
                                    return Single.just(eventId);
                                }
                            }
                            return Single.just(-1L);
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new WorkerDisposableSingleObserver<Long>(view, true) {
                            @Override
                            public void onSuccess(Long eventId) {
                                super.onSuccess(eventId);
                                // Any id above 0 sets up the layout for that event, while -1 sets
                                // up the default layout. For example, inside event 42 not timed
                                // out gives setupLayout(42), and the same event timed out gives
                                // setupLayout().
                                if (eventId > 0) {
                                    view.setupLayout(eventId);
                                } else {
                                    view.setupLayout();
                                }
                            }
                        }));
        // Terms of service
        addDisposable(
                userInteractor.getTermsVersion()
                        .subscribeWith(new FrameSingleObserver<TermsVersion>() {
                            @Override
                            public void onSuccess(TermsVersion termsVersion) {
                                super.onSuccess(termsVersion);
                                if (termsVersion.isConfirmRequired()) {
                                    view.showTermsOfServiceUpdate(termsVersion.getCurrentVersion());
                                }
                            }
                        })
        );
    }

    /**
     * Safe to call repeatedly: after the first removal the field is null and later calls do
     * nothing.
     */
    private synchronized void removeAuthStateChangeListener() {
        if (authStateListener != null) {
            firebaseAuthInteractor.removeAuthStateListener(authStateListener);
            authStateListener = null;
        }
    }

    /**
     * Setup google api
     */
    private void setUpGoogleClient() {
        // Builds the auth interactor from the attached view's activity; attachView calls it before
        // the sign-in listener is registered.
        firebaseAuthInteractor = new FirebaseAuthInteractorImpl(view.getSelfActivity());
    }

    /**
     * When connected, the server time offset is corrected; when not, the chat time is marked not
     * valid.
     */
    @Override
    public void onConnectivityChanged() {
        if (NetworkUtil.isConnected()) {
            correctServerDiff();
        } else {
            setTimeNotValid();
        }
    }

    /**
     * Forwards the spoken query on the event bus; this presenter does nothing else with it.
     */
    @Override
    public void searchByVoice(String query) {
        eventBusManager.post(new SearchQueryByVoiceEvent(query));
    }

    /**
     * Sends the version the user has seen to the server; errors go to the view-bound observer.
     */
    @Override
    public void sendTermsSeen(long termsVersion) {
        addDisposable(
                userInteractor.setUserTermsVersion(termsVersion)
                        .subscribeWith(new WorkerDisposableCompletableObserver(view, true))
        );
    }

    @Override
    public void setTimeNotValid() {
        Logger.debug(TAG, "setTimeNotValid() called");
        ChatHelper.setTimeNotValid();
    }

    /**
     * Clearing first keeps at most one ticker in the composite, so calling this again restarts the
     * count rather than adding a second ticker.
     */
    @Override
    public synchronized void startUptimeCounter() {
        Logger.debug(TAG, "startUptimeCounter() called");
        clearUptimeCounterDisposable();
        addUptimeCounterDisposable(getUptimeObserver());
    }

    /**
     * Ticks once a minute on the computation scheduler, the first tick one minute after
     * subscription, and records one uptime mark per tick for the inside event.
     */
    private synchronized DisposableObserver<Long> getUptimeObserver() {
        return Observable.interval(1, 1, TimeUnit.MINUTES, Schedulers.computation())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long count) {
                        Event event;
                        // A tick records nothing when there is no inside event or no telemetry
                        // listener.
                        if ((event = EventHelper.getInsideEvent()) != null && telemetry != null) {
                            AppCompatActivity appCompatActivity;
                            // A tick is skipped only when the current activity is a BaseActivity
                            // that is not active; any other current activity, or none, still
                            // counts.
                            if ((appCompatActivity = FrameActivityManager.getInstance().getCurrentActivity()) instanceof BaseActivity) {
                                if (!((BaseActivity) appCompatActivity).isActive()) {
                                    return;
                                }
                            }
                            telemetry.trackEventUptime(event.getId());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug(TAG, "onComplete() called");
                    }
                });
    }

    /**
     * Passes the online flag straight to the Firestore interactor; the call is made at once on the
     * calling thread.
     */
    @Override
    public void updateChatUserOnlineStatusSync(boolean isOnline) {
        Logger.debug(TAG, "updateChatUserOnlineStatusSync() called with: isOnline = [" + isOnline + "]");
        firestoreInteractor.updateUserOnlineStatus(isOnline);
    }

}
