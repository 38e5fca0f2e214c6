package com.zalviren.carbon.provider.network.interactor.event;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.EventProgress;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.LobbyBlock;
import com.zalviren.carbon.model.entity.Poll;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.Review;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.jsonapi.AttendeeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.EventJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.entity.jsonapi.PollJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.WatcherJsonApi;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.model.request.JoinEventRequest;
import com.zalviren.carbon.model.request.ReviewRequest;
import com.zalviren.carbon.model.request.VotePollRequest;
import com.zalviren.carbon.model.request.WatcherRequest;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonBaseDocumentResponse;
import com.zalviren.carbon.model.response.CarbonObjectDocument;
import com.zalviren.carbon.model.response.PollResponse;
import com.zalviren.carbon.model.response.WatcherResponse;
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.service.EventService;
import com.zalviren.carbon.view.home.HomeActivity;
import com.drarerex.frame.provider.event.EventBusManager;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.base.BasePresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EventInteractorImpl implements EventInteractor {
    /**
     * One bus is shared by every instance.
     */
    private static final EventBusManager EVENT_BUS_MANAGER = BasePresenterImpl.getEventBusManager();
    protected final String TAG = getClass().getSimpleName();
    private final SessionManager sessionManager;
    private final RealmInteractor realmInteractor;
    private final Single<EventService> eventServiceSingle;
    /**
     * Watched event ids are grouped by entity class.
     */
    private final HashMap<Class<?>, Set<Long>> watchingEventIds;
    private final CarbonTelemetryListener telemetry;

    // #region join event

    private static SingleSource createJoinEventSingle(String passphrase, Event event, EventService service) throws Throwable {
        JoinEventRequest request = new JoinEventRequest();
        request.setPassphrase(passphrase);
        return service.joinEvent(event.getId(), request).O();
    }

    private SingleSource handleJoinEventDocument(CarbonObjectDocument<AttendeeJsonApi> document) throws Throwable {
        // A document that carries an error becomes an OnPurposeException with the server's code,
        // title and message.
        if (document.getError() != null) {
            return Single.error(new OnPurposeException(document.getRetCode(), document.getRetTitle(), document.getRetMessage()));
        }
        AttendeeJsonApi attendeeJsonApi = document.get();
        if (attendeeJsonApi == null) {
            return Single.error(new NullPointerException("attendeeJsonApi is null"));
        }
        Attendee attendee = Attendee.fromJsonApi(attendeeJsonApi);
        Profile profile;
        // When no attendee or profile can be read, the session manager's profile is used instead,
        // and nothing is stored.
        if (attendee == null || (profile = attendee.getProfile()) == null) {
            return sessionManager.getProfileAsync();
        }
        // Only the attendee is stored to realm; its profile is passed on.
        RealmInteractorImpl.copyToRealmOrUpdateSync(attendee);
        return Single.just(profile);
    }

    /**
     * The profile is passed through unchanged after the event is added to the user's events.
     */
    private SingleSource addJoinedEvent(Event event, Profile profile) throws Throwable {
        addMyEvents(event);
        return Single.just(profile);
    }

    // Saves the sent profile; the received one is ignored.
    private CompletableSource saveJoinedProfile(Profile profile, Profile updatedProfile) throws Throwable {
        return realmInteractor.saveProfileAsync(profile);
    }

    private SingleSource saveAndEchoProfile(Profile profile) throws Throwable {
        // The profile is saved to the cloud first, then locally.
        return sessionManager.setProfileAsync(profile).flatMapCompletable(p -> saveJoinedProfile(profile, p)).andThen(Single.just(profile));
    }

    // #endregion

    // #region load event

    private SingleSource logComponentLoadError(Component component, Throwable throwable) throws Throwable {
        Logger.e(TAG, "apply: component id: " + component.getId(), throwable);
        return Single.just(component);
    }

    /**
     * The loaded component is dropped; only its progress weight moves on.
     */
    private static Integer componentProgressIncrement(int componentIncrement, Component component) throws Throwable {
        return componentIncrement;
    }

    /**
     * Only the first zipped result is kept, and it is not used downstream.
     */
    private static Object firstOfResults(Object[] results) throws Throwable {
        return results[0];
    }

    /**
     * Runs inside a realm transaction. The event must already be stored; otherwise the emitter
     * fails and nothing is marked as loaded.
     */
    private static void markEventLoadedInRealm(Event event, SingleEmitter emitter, Realm realm) {
        Event managedEvent = RealmInteractorImpl.getRealmObjectById(realm, Event.class, event.getId());
        if (managedEvent == null) {
            emitter.onError(new NullPointerException("Event is null"));
            return;
        }
        managedEvent.setSuccessfullyLoaded(true);

        // Add the event to the RealmMyEvents list
        RealmMyEvents realmMyEvents = RealmInteractorImpl.getLastObject(realm, RealmMyEvents.class);
        if (realmMyEvents != null) {
            List<Event> events = realmMyEvents.getEvents();
            // The event is appended only when the stored list already has entries and does not yet
            // contain it.
            if (ListUtils.isNotEmpty(events) && !events.contains(managedEvent)) {
                events.add(managedEvent);
                RealmInteractorImpl.copyToRealmOrUpdateSync(realmMyEvents);
            }
        }

        // A detached copy is emitted because the realm is closed when the transaction's try block
        // ends.
        Event copy = RealmInteractorImpl.copyObjectProperties(realm, managedEvent);
        if (copy != null) {
            emitter.onSuccess(copy);
        } else {
            emitter.onError(new NullPointerException("Event is null"));
        }
    }

    private static void loadEventInTransaction(Event event, SingleEmitter emitter) throws Throwable {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> markEventLoadedInRealm(event, emitter, r));
        }
    }

    private static SingleSource<Event> copyLoadedEvent(Event event, Object unused) throws Throwable {
        return Single.create(emitter -> loadEventInTransaction(event, emitter));
    }

    private SingleSource<Event> fetchComponentsAfterEvent(OnAsyncSetter<EventProgress> onAsyncSetter, boolean isAddMyEvent,
                                                          List<Component> components, Event event) throws Throwable {
        if (onAsyncSetter != null) {
            onAsyncSetter.onObjectResult(new EventProgress(100, 3));
        }
        if (isAddMyEvent) {
            addMyEvents(event);
        }
        sortComponentListForFetchingOrder(components);
        List<Single<Integer>> componentList = new ArrayList<>();
        int progressTotal = 0;
        for (Component component : components) {
            int typeId = component.getTypeId();
            // These component types count twice in the progress
            int componentIncrement = (typeId == 2 || typeId == 6 || typeId == 8) ? 2 : 1;
            // The weight is summed into progressTotal before the component's stream is built, so
            // the total is known before any component finishes. For example, components of types
            // 2, 3 and 6 give a total of 2 + 1 + 2 = 5.
            progressTotal += componentIncrement;
            // A failing component is logged and replaced by itself, so it still yields its weight.
            // One bad component therefore never fails the zip or stalls the progress.
            componentList.add(executeFetchingComponent(event, component).z(Schedulers.e()).onErrorResumeNext(error -> logComponentLoadError(component, error)).map(c -> componentProgressIncrement(componentIncrement, c)));
        }
        if (onAsyncSetter != null && ListUtils.isNotEmpty(componentList)) {
            // A one-element array lets the anonymous consumer change the remaining count. It is
            // also the lock that keeps each decrement and its progress report together when
            // components finish concurrently.
            final int[] leftProgress = new int[]{progressTotal};
            for (int len = componentList.size(), i = 0; i < len; i++) {
                final int total = progressTotal;
                componentList.set(i, componentList.get(i).doOnSuccess(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer increment) {
                        Logger.d(TAG, "accept() called with increment = [" + increment + "]");
                        synchronized (leftProgress) {
                            leftProgress[0] -= increment;
                            // With a total of 5, finishing a type 3 component leaves 4, so 1 of 5
                            // is reported; finishing a type 2 component next leaves 2, so 3 of 5
                            // is reported.
                            int currentProgress = (total - leftProgress[0]);
                            onAsyncSetter.onObjectResult(new EventProgress(event, total, currentProgress));
                        }
                    }
                }));
            }
        }
        // The zipped value is discarded; only the event is passed on. The list is never empty
        // here, because the caller rejects an empty component list.
        return Single.zip(componentList, EventInteractorImpl::firstOfResults)
                .flatMap(o -> copyLoadedEvent(event, o));
    }

    private static Event keepEvent(Event event, Boolean success) throws Throwable {
        return event;
    }

    private SingleSource<Event> addDependentListenersThen(Event event) throws Throwable {
        // The listener result is ignored; the event is passed on whatever it is.
        return addEventDependentChangeListenersAsync(event.getId(), true).map(b -> keepEvent(event, b));
    }

    private CompletableSource handleReminders(Realm realm) throws Throwable {
        return handleSessionReminders(realm, null);
    }

    private SingleSource scheduleReminderRefresh(Event event) throws Throwable {
        // Waits 500 ms on the main thread before handling session reminders. The event itself is
        // passed through unchanged.
        return Completable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .andThen(RealmInteractorImpl.getRealmInstanceAsync())
                .flatMapCompletable(this::handleReminders)
                .andThen(Single.just(event));
    }

    private SingleSource loadEventDetailThenComponents(OnAsyncSetter<EventProgress> onAsyncSetter, long eventId, boolean isAddMyEvent,
                                                       List<Component> components) throws Throwable {
        // Fails before any request is made, so an event with no components never reaches the zip.
        if (ListUtils.isEmpty(components)) {
            return Single.error(new NullPointerException("Component list is empty"));
        }
        if (onAsyncSetter != null) {
            onAsyncSetter.onObjectResult(new EventProgress(100, 2));
        }
        // The order is event detail, then components, then dependent listeners, then reminders. An
        // error at any step fails the whole load.
        return getEventDetail(eventId)
                .flatMap(e -> fetchComponentsAfterEvent(onAsyncSetter, isAddMyEvent, components, e))
                .flatMap(e -> addDependentListenersThen(e))
                .flatMap(e -> scheduleReminderRefresh(e));
    }

    // #endregion

    // #region remove event

    private static void queryEventComponents(long eventId, SingleEmitter singleEmitter) throws Throwable {
        // The components are copied while the realm is still open. This always succeeds, with an
        // empty list when the event has no components or the copy is empty.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Component> results = realm.where(Component.class).equalTo("eventId", eventId).findAll();
            if (ListUtils.isNotEmpty(results)) {
                ArrayList<Component> componentArrayList = RealmInteractorImpl.copyArrayListProperties(realm, results);
                if (ListUtils.isNotEmpty(componentArrayList)) {
                    singleEmitter.onSuccess(componentArrayList);
                    return;
                }
            }
        }
        singleEmitter.onSuccess(new ArrayList<>());
    }

    private CompletableSource removeComponentErrorFallback(Throwable throwable) throws Throwable {
        Logger.e(TAG, "removeEventCompletely removeComponentWithItsMembers apply: ", throwable);
        // A missing element counts as already removed and completes; any other error is
        // propagated.
        if (throwable instanceof NoSuchElementException) {
            return Completable.f();
        } else {
            return Completable.error(throwable);
        }
    }

    private void reportRemovalProgress(int total, OnAsyncSetter<EventProgress> onAsyncSetter, Integer itemRemovalComplete) throws Throwable {
        Logger.d(TAG, "removeEventCompletely accept() called with: index = [" + itemRemovalComplete + "] total = [" + total + "]");
        if (onAsyncSetter != null) {
            onAsyncSetter.onObjectResult(new EventProgress(total, itemRemovalComplete));
        }
    }

    private CompletableSource removeComponentsOneByOne(OnAsyncSetter<EventProgress> onAsyncSetter, List<Component> components) throws Throwable {
        if (ListUtils.isNotEmpty(components)) {
            List<Single<Integer>> removeComponentSingleList = new ArrayList<>();
            int index = 0;
            for (Component component : components) {
                index++;
                // Each removal emits its 1-based position for the progress
                removeComponentSingleList.add(removeComponentWithItsMembers(component.getId()).onErrorResumeNext(this::removeComponentErrorFallback).toSingleDefault(index));
            }
            if (ListUtils.isNotEmpty(removeComponentSingleList)) {
                // Three components report (3, 1), (3, 2) and (3, 3) as each removal succeeds.
                int total = removeComponentSingleList.size();
                return Single.d(removeComponentSingleList).f(itemRemovalComplete -> reportRemovalProgress(total, onAsyncSetter, itemRemovalComplete)).n().o();
            }
        }

        // A null or empty component list completes without removing anything.
        return Completable.f();
    }

    private CompletableSource removeEventErrorFallback(Throwable throwable) throws Throwable {
        Logger.e(TAG, "removeEventCompletely apply: ", throwable);
        // As with components, a missing element completes instead of failing the removal.
        if (throwable instanceof NoSuchElementException) {
            return Completable.f();
        } else {
            return Completable.error(throwable);
        }
    }

    // #endregion

    // #region search event

    private static SingleSource wrapSearchPage(CarbonArrayDocument<EventJsonApi> document, ArrayList<Event> events) throws Throwable {
        // Keeps the document's meta and links next to the events so the caller can page through
        // results.
        return Single.just(new PaginationHolder<>(events, document.getMetaJsonApi(), document.getLinkJsonApi()));
    }

    private static SingleSource toSearchPage(CarbonArrayDocument<EventJsonApi> document) throws Throwable {
        return Single.just(Event.fromJsonApi(document)).flatMap(events -> wrapSearchPage(document, events));
    }

    private static SingleSource searchRequest(String searchText, String pageNumber, String pageSize, EventService service) throws Throwable {
        return service.search(searchText, pageNumber, pageSize).O();
    }

    private static SingleSource preCheckAccessCodeRequest(EventService service) throws Throwable {
        return service.preCheckAccessCodeDialog().O();
    }

    private static SingleSource preCheckEventCodeRequest(long eventId, EventService service) throws Throwable {
        return service.preCheckEventCodeDialog(eventId).O();
    }

    private static SingleSource searchWithAccessCodeRequest(String accessCode, EventService service) throws Throwable {
        return service.searchWithAccessCode(accessCode).O();
    }

    private static SingleSource firstEventOrError(CarbonArrayDocument<EventJsonApi> document) throws Throwable {
        // Only the first event is used. An empty result or a null first entry becomes an error
        // with the generic message.
        List<Event> events = Event.fromJsonApi(document);
        if (ListUtils.isNotEmpty(events)) {
            Event event = events.get(0);
            if (event != null) {
                return Single.just(event);
            }
        }
        return Single.error(new NullPointerException(ResourceHelper.getString(R.string.error_generic)));
    }

    // #endregion

    // #region App Review

    private void fillAppReview(boolean isFeedbackGiven, long eventId, String feedback, String triggerType, long submitTime, SingleEmitter singleEmitter) throws Throwable {
        Review review = new Review(isFeedbackGiven);
        // -1 means the review is not tied to an event, so no event id is set.
        if (eventId != -1L) {
            review.setEventId(eventId);
        }
        review.setUserId(getProfile().getUserId());
        review.setFeedback(feedback);
        review.setTriggerType(triggerType);
        review.setSubmitTime(submitTime);
        singleEmitter.onSuccess(review);
    }

    private static SingleSource sendAppReviewRequest(Review review, EventService service) throws Throwable {
        return service.sendAppReview(new ReviewRequest(review), CarbonAppInfoHelper.getAppId()).O();
    }

    private SingleSource sendAppReviewViaService(Review review) throws Throwable {
        return eventServiceSingle.flatMap(service -> sendAppReviewRequest(review, service));
    }

    private CompletableSource trackAppReviewSent(long eventId, boolean isReminderSelected, String triggerType, CarbonBaseDocumentResponse response) throws Throwable {
        // The response is not inspected; the review is only tracked.
        telemetry.trackAppRate(eventId, isReminderSelected, triggerType);
        return Completable.f();
    }

    // #endregion

    // #region Watcher

    private static SingleSource sendStreamWatcherRequest(long liveStreamId, String platformEventId, long sessionId, EventService service) throws Throwable {
        return service.sendStreamWatcher(liveStreamId, new WatcherRequest(platformEventId, sessionId)).O();
    }

    private static SingleSource toWatcherResponse(CarbonObjectDocument<WatcherJsonApi> document) throws Throwable {
        WatcherJsonApi watcherJsonApi = document.get();
        return Single.just(new WatcherResponse(watcherJsonApi.getViewerCount(), watcherJsonApi.getViewerCountEnabled()));
    }

    /**
     * Any watcher error is logged and answered with a default response, so callers never see it
     * fail.
     */
    private SingleSource watcherFallback(Throwable throwable) throws Throwable {
        Logger.e(TAG, "sendStreamWatcher: ", throwable);
        return Single.just(new WatcherResponse());
    }

    // #endregion

    // #region components

    private static int compareComponents(Component component1, Component component2) {
        // Components of type 3 come first, the rest are ordered by id
        int sortedInt;
        if (3 == component1.getTypeId()) {
            sortedInt = -1;
        } else if (3 == component2.getTypeId()) {
            sortedInt = 1;
        } else {
            sortedInt = Long.compare(component1.getId(), component2.getId());
        }
        return sortedInt;
    }

    // #endregion

    // #region Component Poll

    private static SingleSource submitPollRequest(Long sessionId, Long optionId, long eventId, long componentId, Long pollId, Long liveStreamId, EventService service) throws Throwable {
        // A session poll takes precedence over a live stream poll, which takes precedence over a
        // component poll. A null or non-positive id skips that branch.
        if (sessionId != null && sessionId > 0) {
            return service.voteSessionPoll(new VotePollRequest(optionId), eventId, componentId, sessionId, pollId).O();
        }
        if (liveStreamId != null && liveStreamId > 0) {
            return service.voteLiveStreamPoll(new VotePollRequest(optionId), eventId, componentId, liveStreamId, pollId).O();
        }
        return service.voteComponentPoll(new VotePollRequest(optionId), eventId, componentId, pollId).O();
    }

    private static SingleSource toPollResponse(CarbonObjectDocument<PollJsonApi> document) throws Throwable {
        return Single.just(new PollResponse(Poll.fromJsonApi(document.get())));
    }

    // #endregion

    // #region unsubscribe

    private void clearEventReferences(long eventId, CompletableEmitter emitter) throws Throwable {
        // Realtime references are dropped first, then disposables, then the watched-id
        // bookkeeping; completion is signalled only after all three.
        RealTimeManager.removeChildEventDependentReferences(eventId);
        clearDisposableEventDependent();
        clearEventId(eventId);
        emitter.onComplete();
    }

    // #endregion

    private SingleSource<RealmResults<Component>> findSessionComponents(long eventId, Realm realm) throws Throwable {
        // Only components of type 2 are selected.
        return Single.just(getComponentsQuery(realm, eventId, false).equalTo("typeId", Integer.valueOf(2)).findAll());
    }

    private SingleSource<List<Completable>> loadSessionComponents(long eventId, RealmResults<Component> results) throws Throwable {
        List<Completable> completables = new ArrayList<>();
        for (Component component : results) {
            // Only completion matters; the loaded sessions are ignored.
            completables.add(loadSessionComponentCompletely(eventId, component.getId()).ignoreElement());
        }
        return Single.just(completables);
    }

    private SingleSource loadBlockContents(long eventId, long lobbyComponentId, List<LobbyBlock> list) throws Throwable {
        return fetchBlockContents(eventId, lobbyComponentId, list).andThen(Single.just(list));
    }

    private Completable loadEventSessionsCompletely(long eventId) {
        return RealmInteractorImpl.getRealmInstanceAsync()
                .flatMap(r -> findSessionComponents(eventId, r))
                .flatMap(results -> loadSessionComponents(eventId, results))
                .flatMapCompletable(Completable::s);
    }

    private Single<List<Item>> loadItemComponentCompletely(long eventId, long itemComponentId) {
        // Items are fetched only after the exchange list completes, and an exchange-list error
        // skips them.
        return getAttendeeSpecificItemExchangeList(eventId, itemComponentId).andThen(getItems(eventId, itemComponentId));
    }

    private Single<List<LobbyBlock>> loadLobbyComponentCompletely(long eventId, long lobbyComponentId) {
        // Block contents are fetched after the blocks arrive, and the block list itself is
        // emitted.
        return getLobbyBlocks(eventId, lobbyComponentId)
                .flatMap(list -> loadBlockContents(eventId, lobbyComponentId, list));
    }

    private Single<List<Session>> loadSessionComponentCompletely(long eventId, long sessionComponentId) {
        // Sessions are fetched only after the exchange list completes, and an exchange-list error
        // skips them.
        return getAttendeeSpecificSessionExchangeList(eventId, sessionComponentId).andThen(getSessions(eventId, sessionComponentId));
    }

    /**
     * @param object to be sent over bus
     */
    private static void postBusEvent(Object object) {
        EVENT_BUS_MANAGER.post(object);
    }

    // #region refresh APIs

    private Completable refreshEventSessions(long eventId) {
        return RealmInteractorImpl.continueWithRealmTransaction(getRefreshEventSessionsAsyncSetter(eventId))
                .c(loadEventSessionsCompletely(eventId));
    }

    private Completable refreshItemComponent(long eventId, long itemComponentId) {
        return RealmInteractorImpl.continueWithRealmTransaction(getRefreshItemComponentAsyncSetter(itemComponentId))
                .c(loadItemComponentCompletely(eventId, itemComponentId).ignoreElement());
    }

    private Completable refreshSessionComponent(long eventId, long sessionComponentId) {
        return RealmInteractorImpl.continueWithRealmTransaction(getRefreshSessionComponentAsyncSetter(sessionComponentId))
                .c(loadSessionComponentCompletely(eventId, sessionComponentId).ignoreElement());
    }

    /**
     * The lock is on the class, not the instance, so it does not exclude the instance's
     * synchronized methods.
     */
    public static synchronized Completable removeComponentWithItsMembersGlobal(long componentId) {
        return HomeActivity.getHomeControllerComponent().eventInteractor().removeComponentWithItsMembers(componentId);
    }

    public static synchronized Completable removeEventCompletelyGlobal(long eventId) {
        return HomeActivity.getHomeControllerComponent().eventInteractor().removeEventCompletely(eventId);
    }

    // #endregion

    // #region Utility

    private synchronized <T> void removeEventId(long eventId, Class<T> aClass) {
        Set<Long> eventIds = watchingEventIds.get(aClass);
        if (eventIds != null) {
            eventIds.remove(eventId);
        } else {
            eventIds = new HashSet<>();
        }
        watchingEventIds.put(aClass, eventIds);
    }

    private Single<CarbonArrayDocument<EventJsonApi>> searchJsonApi(String searchText, String pageNumber, String pageSize) {
        return eventServiceSingle.flatMap(service -> searchRequest(searchText, pageNumber, pageSize, service));
    }

    // #endregion Utility
}
