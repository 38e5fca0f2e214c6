package com.zalviren.carbon.provider.network.interactor.event;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Banner;
import com.zalviren.carbon.model.entity.CommentedPostIds;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.EventProgress;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.LikedPostIds;
import com.zalviren.carbon.model.entity.LobbyBlock;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.ReportedPostIds;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SessionExchange;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.model.entity.jsonapi.ItemJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.entity.jsonapi.SessionJsonApi;
import com.zalviren.carbon.model.entity.realtime.GroupIdsRealtime;
import com.zalviren.carbon.model.realm.RealmFeaturedEvents;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.provider.enums.GroupIdRealtimeUpdateType;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.helper.WallHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.network.service.EventService;
import com.google.firebase.database.DatabaseReference;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Event data access that combines the event service, the local Realm store and Firebase realtime
 * database references behind the EventInteractor contract.
 */
public class EventInteractorImpl implements EventInteractor {

    protected final String TAG = this.getClass().getSimpleName();

    /**
     * The event service is held as a Single, so every network call here is chained onto it instead
     * of using a ready instance.
     */
    private final Single<EventService> eventServiceSingle;
    /**
     * Disposables for event-dependent and global realtime updates are kept in separate containers
     * so each group can be cleared on its own. While a container is null, addDisposable drops what
     * is passed to it.
     */
    private CompositeDisposable compositeDisposableEventDependentUpdate;
    private CompositeDisposable compositeDisposableGlobalUpdate;

    private Single<List<LobbyBlock>> fetchAndPrepareLobbyBlocks(long eventId, long idSeed, long componentId) {
        return getWholeLobbyBlockListJsonApi(eventId, idSeed, componentId)
                .k(list -> prepareLobbyBlocks(list));
    }

    private Single<List<Session>> fetchAndPrepareSessions(long eventId, long idSeed, long componantId) {
        return getWholeSessionListJsonApi(eventId, idSeed, componantId)
                .k(response -> prepareSessions(idSeed, componantId, response));
    }

    /**
     * Builds root/pathList.../event_dependent/<eventId>. For example, path ("a") and eventId 42
     * give root/a/event_dependent/42.
     */
    private DatabaseReference getDatabaseReferenceEventDependentEventId(long eventId, @Nullable String... pathList) {
        return getDatabaseReferenceEventDependent(pathList)
                .child(String.valueOf(eventId));
    }

    /**
     * Appends "group" below the event node. For example, eventId 42 with no path gives
     * root/event_dependent/42/group.
     */
    private DatabaseReference getDatabaseReferenceEventDependentEventIdGroup(long eventId, String...path) {
        return getDatabaseReferenceEventDependentEventId(eventId, path)
                .child("group");
    }

    /**
     * Path segments are appended in the order given. A null or empty pathList leaves the base
     * reference unchanged.
     */
    private DatabaseReference getDatabaseReferenceRoot(@Nullable String... pathList){
        DatabaseReference databaseReferenceRoot = getDatabaseReferenceRoot();
        if(ListUtils.isArrayNotEmpty(pathList)) {
            for (String path : pathList) {
                databaseReferenceRoot = databaseReferenceRoot.child(path);
            }
        }
        return databaseReferenceRoot;
    }

    /**
     * The user_dependent node goes after the path segments and carries no event id. For example,
     * ("x") gives root/x/user_dependent.
     */
    private DatabaseReference getDatabaseReferenceUserDependent(String... pathList) {
        DatabaseReference databaseReferenceRoot = getDatabaseReferenceRoot();
        if(ListUtils.isArrayNotEmpty(pathList)) {
            for (String path : pathList) {
                databaseReferenceRoot = databaseReferenceRoot.child(path);
            }
        }
        return databaseReferenceRoot.child("user_dependent");
    }

    /**
     * residualTasks may be null. The prepared result is paired with the original groupIds before
     * the update type decides how the task completes.
     */
    private Completable handlGroupIdsRealtimeTask(GroupIdsRealtime groupIds, GroupIdRealtimeUpdateType groupIdRealtimeUpdateType,
                                                 @Nullable OnAsyncGetter<Completable, Void> residualTasks) {
        return Single.n(() -> prepareGroupIdsRealtime(groupIds))
                .k(result -> createGroupIdsRealtimeHolder(groupIds, result))
                .l(holder -> completeGroupIdsRealtimeTask(groupIdRealtimeUpdateType, residualTasks, holder));
    }

    /**
     * Session items are filtered out before the copy to Realm, so this chain never stores them.
     * Sorting by event runs after the items are stored.
     */
    private Single<List<Item>> handleItemListResponse(List<ItemJsonApi> list, long eventId) {
        return Single.just(Item.fromJsonApi(list))
                .k(items -> filterSessionItems(items))
                .k(RealmInteractorImpl::copyToRealmOrUpdateAsync)
                .k(items -> sortItems(eventId, items));
    }

    /**
     * Modified-event handling and post-session preparation both run before the copy to Realm, so
     * stored sessions already reflect them. Ordering by component happens last.
     */
    private Single<List<Session>> handleSessionListResponse(List<SessionJsonApi> list, long componentId, boolean isEventChanged) {
        return Single.just(Session.fromJsonApi(list))
                .k(sessions -> handleModifiedEventSessions(isEventChanged, sessions))
                .k(sessions -> prepareSessionsForPostSession(sessions))
                .k(RealmInteractorImpl::copyToRealmOrUpdateAsync)
                .k(sessions -> sortSessions(componentId, sessions));
    }

    /**
     * Delegates with connection check-in off, no group filter and -1 as the room id.
     */
    @Override
    public Single<PaginationHolder<List<Attendee>>> getAttendeeListPage(boolean isRefreshed, long eventId, long componentId, String paginationUrl) {
        return getAttendeeListPage(isRefreshed, eventId, componentId, paginationUrl, false, null, -1);
    }

    public Single<List<Banner>> getBanners(long eventId) {
        return eventServiceSingle
                .k(eventService -> requestBanners(eventId, eventService))
                .k(document -> parseBanners(document))
                .k(bannerList -> saveBanners(eventId, bannerList));
    }

    /**
     * Delegates with -1 as the user id.
     */
    @Override
    public Single<RealmResults<Post>> getComponentPosts(Realm realm, long orderValue, int typeId) {
        return getComponentPosts(realm, orderValue, typeId, -1);
    }

    /**
     * The hidden flag is matched through the component's settings link. Results are ordered by
     * ascending orderValue.
     */
    @Override
    public RealmQuery<Component> getComponentsQuery(Realm realm, long eventId, boolean isHidden) {
        return realm.where(Component.class)
                .equalTo("eventId", eventId)
                .equalTo("settings.isHidden", isHidden)
                .sort("orderValue", Sort.ASCENDING);
    }

    /**
     * The event_dependent node sits below any given path segments, so path order decides where it
     * lands.
     */
    @Override
    public DatabaseReference getDatabaseReferenceEventDependent(@Nullable String... pathList) {
        return getDatabaseReferenceRoot(pathList)
                .child("event_dependent");
    }

    @Override
    public Single<RealmResults<Announcement>> getEventAnnouncements(Realm realm, long eventId, boolean isHidden) {
        return Single.create(emitter -> findEventAnnouncements(realm, eventId, isHidden, emitter))
                .k(announcements -> handleEventAnnouncements(realm, eventId, announcements));
    }

    /**
     * Banned attendees are left out unless includeBanned is set. The match is on the exact status
     * string "banned".
     */
    @Override
    public RealmQuery<Attendee> getEventAttendeesQuery(Realm realm, long eventId, boolean includeBanned) {
        RealmQuery<Attendee> query = realm.where(Attendee.class)
                .equalTo("eventId", eventId);
        return !includeBanned ? query.notEqualTo("status", "banned") : query;
    }

    @Override
    public <T extends RealmModel> Single<RealmResults<T>> getEventChildrenWithIds(Realm realm, Class<T> clazz, long eventId,
                                                                                  Integer[] typeIds, boolean isHidden, List<Long> ids) {
        return getEventChildrenWithIdsQueryAsync(realm, clazz, eventId, typeIds, isHidden, ids)
                .k(query -> findEventChildren(query));
    }

    @Override
    public <T extends RealmModel> Single<ArrayList<T>> getEventChildrenWithIdsCopy(Realm realm, Class<T> clazz, long eventId,
                                                                                   Integer[] typeIds, boolean isHidden, List<Long> ids) {
        return getEventChildrenWithIds(realm, clazz, eventId, typeIds, isHidden, ids)
                .k(results -> copyEventChildren(realm, results));
    }

    /**
     * Narrows the target class to the given ids, then to components of the event that match
     * typeIds and the hidden flag. ids must be non-null because it is converted to an array here.
     */
    @Override
    public <T extends RealmModel> RealmQuery<T> getEventChildrenWithIdsQuery(Realm realm, Class<T> clazz, long eventId,
                                                                            Integer[] typeIds, boolean isHidden, List<Long> ids) {
        return filterByComponentId(getComponentsQuery(realm, eventId, isHidden).in("typeId", typeIds).findAll(),
                realm.where(clazz).in("id", ids.toArray(new Long[0])));
    }

    @Override
    public <T extends RealmModel> Single<RealmQuery<T>> getEventChildrenWithIdsQueryAsync(Realm realm, Class<T> clazz, long eventId,
                                                                                         Integer[] typeIds, boolean isHidden, List<Long> ids) {
        return Single.create(emitter -> emitEventChildrenWithIdsQuery(realm, clazz, eventId, typeIds, isHidden, ids, emitter));
    }

    @Override
    public Single<RealmResults<Item>> getEventItems(Realm realm, long eventId, int ticketTypeId, boolean isOrdered) {
        return Single.create(emitter -> emitEventItems(realm, eventId, isOrdered, ticketTypeId, emitter))
                .k(items -> filterEventItems(realm, items));
    }

    @Override
    public Single<RealmResults<Session>> getEventSessions(Realm realm, long eventId, boolean isHidden) {
        return getEventSessionsQueryAsync(realm, eventId, isHidden)
                .k(query -> findEventSessions(query));
    }

    @Override
    public Single<ArrayList<Session>> getEventSessionsCopy(Realm realm, long eventId, boolean isHidden) {
        return getEventSessions(realm, eventId, isHidden)
                .k(sessions -> copyEventSessions(realm, sessions));
    }

    @Override
    public Single<RealmResults<Session>> getEventSessionsOfTimeframe(Realm realm, long eventId, boolean isHidden, long componentId, long timeframeKey, Integer ticketTypeId, boolean isAll) {
        return getEventSessionsOfTimeframeQueryAsync(realm, eventId, isHidden, componentId, timeframeKey)
                .k(query -> findEventSessionsOfTimeframe(isAll, ticketTypeId, query));
    }

    @Override
    public Single<RealmQuery<Session>> getEventSessionsOfTimeframeQueryAsync(Realm realm, long eventId, boolean isSessionRemovedEvent, long sessionSeed, long componentId) {
        return Single.create(emitter -> emitEventSessionsOfTimeframeQuery(realm, eventId, isSessionRemovedEvent, sessionSeed, componentId, emitter));
    }

    /**
     * The flag is applied as the components' hidden filter.
     */
    @Override
    public RealmQuery<Session> getEventSessionsQuery(Realm realm, long eventId, boolean isSessionRemovedEvent) {
        // components of the session type
        return filterByComponentId(getComponentsQuery(realm, eventId, isSessionRemovedEvent).equalTo("typeId", Integer.valueOf(2)).findAll()
                , getSessionsQuery(realm));
    }

    @Override
    public Single<RealmQuery<Session>> getEventSessionsQueryAsync(Realm realm, long eventId, boolean isHidden) {
        return Single.create(emitter -> emitEventSessionsQuery(realm, eventId, isHidden, emitter));
    }

    /**
     * Events are sorted, then filtered, then saved, so only filtered events are stored. On error,
     * hardRefresh is handed to the error handler.
     */
    @Override
    public Single<List<Event>> getEvents(boolean hardRefresh) {
        return getWholeEventListJsonApi()
                .k(events -> sortEvents(events))
                .k(events -> filterEvents(events))
                .k(events -> saveEvents(events))
                .s(error -> handleEventsError(hardRefresh, error));
    }

    @Override
    public Single<RealmQuery<Session>> getFirstEventSessionAfterTimestampQueryAsync(Realm realm, long eventId, boolean isHidden, long timestamp) {
        return Single.create(emitter -> emitFirstEventSessionAfterTimestampQuery(realm, eventId, isHidden, timestamp, emitter));
    }

    @Override
    public Single<ArrayList<Attendee>> getHolderAttendeesCopy(Realm realm, int holderType, long holderId, long currentAttendeeId) {
        return Single.create(emitter -> emitHolderAttendeesCopy(realm, holderType, holderId, currentAttendeeId, emitter));
    }

    @Override
    public Single<PaginationHolder<List<Question>>> getQaList(long eventId, long componentId, @Nullable Long fromQuestionId, @Nullable Long toQuestionId, String paginationUrl) {
        return getQuestionListPage(paginationUrl, eventId, componentId, fromQuestionId, toQuestionId);
    }

    @Override
    public Single<Event> loadEventCompletely(long id, boolean willBeAddedMyEvents) {
        return loadEventCompletely(id, willBeAddedMyEvents, null);
    }

    /**
     * synchronized only covers building the Completable, not running it. Two subscriptions can
     * still overlap. Each step runs only after the one before it has completed, and each runs in
     * its own Realm transaction, so a failure partway leaves the earlier deletions committed. The
     * Event row itself is deleted last, after everything stored under it.
     */
    @Override
    public synchronized Completable removeEventCompletely(long eventId, OnAsyncSetter<EventProgress> eventProgressOnAsyncSetter) {
        Logger.debug(TAG,
                "removeEventCompletely() called with: eventId = [" + eventId + "], eventProgressOnAsyncSetter = ["
                        + eventProgressOnAsyncSetter + "]");
        // each stored part of the event is deleted in its own realm transaction
        return Single.create(emitter -> emitEventRemovalTasks(eventId, emitter))
                .l(tasks -> runEventRemovalTasks(eventProgressOnAsyncSetter, tasks))
                .x(error -> handleEventRemovalError(error))
                .h(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        // Banned attendees are included so that none are left behind for the
                        // removed event.
                        RealmResults<Attendee> attendees = getEventAttendeesQuery(realm, eventId, true)
                                .findAll();
                        if (ListUtils.isNotEmpty(attendees)) {
                            RealmInteractorImpl.deleteCascade(realm, attendees);
                        }
                    }
                }))
                .h(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        // A single holder id derived from eventId keys all three interaction
                        // records. Any of them may be absent, so each is checked separately.
                        String interactedPostHolderId = WallHelper.getInteractedPostHolderId(eventId);
                        ReportedPostIds reportedPostIds = RealmInteractorImpl.getRealmObjectById(realm, ReportedPostIds.class,
                                interactedPostHolderId);
                        if (reportedPostIds != null) {
                            RealmInteractorImpl.deleteCascade(realm, reportedPostIds);
                        }
                        LikedPostIds likedPostIds = RealmInteractorImpl.getRealmObjectById(realm, LikedPostIds.class,
                                interactedPostHolderId);
                        if (likedPostIds != null) {
                            RealmInteractorImpl.deleteCascade(realm, likedPostIds);
                        }
                        CommentedPostIds commentedPostIds = RealmInteractorImpl.getRealmObjectById(realm,
                                CommentedPostIds.class, interactedPostHolderId);
                        if (commentedPostIds != null) {
                            RealmInteractorImpl.deleteCascade(realm, commentedPostIds);
                        }
                    }
                }))
                .h(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        List miniAttendees = AttendeeHelper.getMiniAttendeeListFromRealm(realm, "event", eventId, eventId);
                        if (ListUtils.isNotEmpty(miniAttendees)) {
                            RealmInteractorImpl.deleteCascade(realm, miniAttendees);
                        }
                    }
                }))
                .h(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        RealmResults<Region> regions = getEventRegionsQuery(realm, eventId).findAll();
                        if (ListUtils.isNotEmpty(regions)) {
                            RealmInteractorImpl.deleteCascade(realm, regions);
                        }
                    }
                }))
                .h(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        RealmResults<Banner> banners = getEventBannersQuery(realm, eventId).findAll();
                        if (ListUtils.isNotEmpty(banners)) {
                            RealmInteractorImpl.deleteCascade(realm, banners);
                        }
                    }
                }))
                .h(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        // Tracks flagged isNoLane are kept. Only the others are deleted here.
                        RealmResults<Track> tracks = getEventTracksQuery(realm, eventId)
                                .equalTo("isNoLane", Boolean.FALSE).findAll();
                        if (ListUtils.isNotEmpty(tracks)) {
                            RealmInteractorImpl.deleteCascade(realm, tracks);
                        }
                    }
                }))
                .h(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        Event event = RealmInteractorImpl.getRealmObjectById(realm, Event.class, eventId);
                        if (event != null) {
                            RealmInteractorImpl.deleteCascade(realm, event);
                        }
                    }
                }));
    }

    /**
     * Without a profile, this emits FALSE and never reads the realtime reference. With a profile,
     * the locally stored board timestamp for the user is read first and used to fetch the
     * snapshot.
     */
    private Single<Boolean> checkHardRefresh(long eventId, DatabaseReference databaseReference, OnAsyncSetter<EventProgress> eventProgressOnAsyncSetter) {
        DatabaseReference eventDependentHardRefreshReference = getEventDependentHardRefreshReference(databaseReference, eventId);
        Profile profile = getProfile();
        if (profile != null) {
            long userId = profile.getUserId();
            return RealTimeManager.getUserBoardFromLocal(eventDependentHardRefreshReference, userId)
                    .k(timestamp -> fetchHardRefreshSnapshot(eventDependentHardRefreshReference, timestamp))
                    .k(snapshot -> handleHardRefreshSnapshot(eventId, eventProgressOnAsyncSetter, eventDependentHardRefreshReference,
                            userId, snapshot));
        }
        return Single.just(Boolean.FALSE);
    }

    /**
     * Delegates with an empty pivot id.
     */
    @Override
    public Single<PaginationHolder<List<Attendee>>> getAttendeeListPage(boolean isRefreshed, long eventId, long componentId, String paginationUrl, boolean isConnectionCheckIn, @Nullable List<Group> groupIds, int roomId) {
        return getAttendeeListPage(isRefreshed, "", eventId, componentId, paginationUrl, isConnectionCheckIn, groupIds, roomId);
    }

    @Override
    public Single<RealmResults<Post>> getComponentPosts(Realm realm, long orderValue, int typeId, long userId) {
        return Single.create(emitter -> emitComponentPosts(realm, orderValue, typeId, userId, emitter));
    }

    @Override
    public Single<Event> loadEventCompletely(long id, OnAsyncSetter<EventProgress> eventProgressOnAsyncSetter) {
        return loadEventCompletely(id, false, eventProgressOnAsyncSetter);
    }

    private Single<PaginationHolder<List<Attendee>>> getAttendeeListPage(boolean isRefreshed, String pivotId, long eventId, long componentId, String paginationUrl,
                                                                         boolean isConnectionCheckIn, @Nullable List<Group> groupIds, int roomId) {
        return getAttendeeListJsonApi(pivotId, eventId, paginationUrl, isConnectionCheckIn, groupIds, roomId)
                .k(response -> saveAttendeePage(isRefreshed, componentId, response));
    }

    @Override
    public Single<RealmResults<RealmFeaturedEvents>> getFeaturedEvents(Realm realm) {
        return RealmInteractorImpl.fetchRealmResults(realm, RealmFeaturedEvents.class);
    }

    /**
     * A null component id applies reminders across all components.
     */
    @Override
    public synchronized Completable handleSessionReminders(Realm realm){
        return handleSessionReminders(realm, null);
    }

    /**
     * The notification token update must complete before components are requested. If it fails,
     * the error propagates and no components are loaded.
     */
    @Override
    public Single<Event> loadEventCompletely(long id, boolean willBeAddedMyEvents, OnAsyncSetter<EventProgress> eventProgressOnAsyncSetter) {
        Logger.debug(TAG,
                "loadEventCompletely() called with: id = [" + id + "], willBeAddedMyEvents = [" + willBeAddedMyEvents
                        + "], eventProgressOnAsyncSetter = [" + eventProgressOnAsyncSetter + "]");
        return CarbonAppInfoHelper.updateNotificationFcmToken()
                .andThen(getComponents(id))
                .k(components -> loadEventComponents(eventProgressOnAsyncSetter, id, willBeAddedMyEvents, components));
    }

    @Override
    public Single<RealmResults<Component>> getComponents(Realm realm, long eventId) {
        return Single.create(emitter -> emitComponents(realm, eventId, emitter));
    }

    /**
     * The Realm instance is obtained asynchronously, and the reminders are limited to this
     * component.
     */
    @Override
    public synchronized Completable handleSessionReminders(long componentId) {
        return RealmInteractorImpl.getRealmInstanceAsync()
                .l(realm -> handleSessionRemindersInRealm(componentId, realm));
    }

    /**
     * The rate is passed as -1L.
     */
    @Override
    public Completable sendAppReview(boolean isPlayStore, String packageName, String currentVersionName, long startTime) {
        // the review is stamped with the current time
        return sendAppReview(isPlayStore, -1L, packageName, currentVersionName, DateHelper.getCurrentTimestamp());
    }

    @Override
    public Single<RealmResults<RealmMyEvents>> getMyEvents(Realm realm) {
        return RealmInteractorImpl.fetchRealmResults(realm, RealmMyEvents.class);
    }

    @Override
    public Completable sendAppReview(boolean isPlayStore, long rate, String packageName, String currentVersionName, long timestampCurrent) {
        return Single.create(emitter -> emitAppReview(isPlayStore, rate, packageName, currentVersionName, timestampCurrent, emitter))
                .k(review -> patchAppReview(review))
                .l(response -> handleAppReviewResponse(rate, isPlayStore, packageName, response));
    }

    /**
     * Only exchanges that are attended and have a positive reminderTime are considered. They are
     * iterated as copies taken from the query results. Exchanges whose session is not found
     * locally are skipped.
     */
    @Override
    public synchronized Completable handleSessionReminders(Realm realm, @Nullable Long componentId) {
        // sets reminders
        List<Single<Boolean>> singles = new ArrayList<>();
        for(SessionExchange sessionExchange : RealmInteractorImpl.copyArrayListProperties(realm, realm.where(SessionExchange.class)
                .equalTo("isAttending", Boolean.TRUE)
                .greaterThan("reminderTime", 0)
                .findAll())){
            Session session = SessionHelper.getSession(realm, sessionExchange.getSessionId());
            // Compared as primitive longs, so the boxed componentId is not checked by identity.
            if(session != null && (componentId == null || componentId.longValue() == session.getComponentId())) {
                // Each reminder Completable is turned into a TRUE value so the reminders can be
                // combined with zip. If any one of them fails, the combined result fails.
                singles.add(SessionHelper.handleSessionReminder(session, sessionExchange)
                        .toSingleDefault(Boolean.TRUE));
            }
        }
        // RxJava's Single.zip signals an error on an empty source list, so an empty set of
        // reminders completes directly instead.
        if(ListUtils.isNotEmpty(singles)){
            return Single.zip(singles, results -> combineReminderResults(results))
                    .ignoreElement();
        }
        return Completable.complete();
    }

    /**
     * Exceptions from add are logged and swallowed, so registering a disposable never breaks the
     * caller.
     */
    private synchronized void addDisposable(CompositeDisposable compositeDisposable, Disposable disposable) {
        if (compositeDisposable != null) {
            try {
                compositeDisposable.add(disposable);
            } catch (Exception e) {
                Logger.e(TAG, "addDisposable: ", e);
            }
        }
    }

    /**
     * Synchronized on the same instance as addDisposable, so access to both containers is
     * serialized.
     */
    private synchronized void addDisposableEventDependent(Disposable disposable) {
        addDisposable(compositeDisposableEventDependentUpdate, disposable);
    }

    private synchronized void addDisposableGlobalUpdate(Disposable disposable) {
        addDisposable(compositeDisposableGlobalUpdate, disposable);
    }
}
