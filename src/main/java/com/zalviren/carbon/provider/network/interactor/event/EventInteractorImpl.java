package com.zalviren.carbon.provider.network.interactor.event;

import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Banner;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.EventProgress;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.LobbyBlock;
import com.zalviren.carbon.model.entity.LobbyBlockContent;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.model.entity.jsonapi.ItemJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.entity.jsonapi.SessionJsonApi;
import com.zalviren.carbon.model.entity.realtime.GroupIdsRealtime;
import com.zalviren.carbon.model.entity.realtime.GroupRelatedRealtime;
import com.zalviren.carbon.model.entity.realtime.RealTime;
import com.zalviren.carbon.provider.enums.GroupIdRealtimeUpdateType;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.service.AnnouncementGraphQlService;
import com.zalviren.carbon.provider.network.service.EventService;
import com.google.firebase.database.DatabaseReference;
import com.drarerex.frame.provider.event.EventBusManager;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.NetworkUtil;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.base.BasePresenterImpl;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class EventInteractorImpl implements EventInteractor {
    protected static final int ADD_CHANGE_LISTENER_DELAY = 2;
    private static final String KEY_EVENT_ID = "eventId";
    private static final String KEY_EVENT_LOCATIONS_END_TIME = "eventLocations.endTime";
    private static final String KEY_ID = "id";
    private static final String KEY_IS_NO_LANE = "isNoLane";
    private static final String KEY_SESSION_END_TIME = "endTime";
    private static final String KEY_SESSION_START_TIME = "startTime";
    /**
     * getClass() gives the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected static final int LOAD_EVENT_DELAY = 500;
    private static final String TYPE_ID = "typeId";
    private static final EventBusManager EVENT_BUS_MANAGER;

    static {
        // The manager is fetched once, when the class is loaded, and is shared by every instance.
        EVENT_BUS_MANAGER = BasePresenterImpl.getEventBusManager();
    }

    private final SessionManager sessionManager;
    private final RealmInteractor realmInteractor;
    private final Single<EventService> eventServiceSingle;


    // event ids being watched, per model class
    private final HashMap<Class<?>, Set<Long>> watchingEventIds;
    private final CarbonReviewManager carbonReviewManager;
    private final CarbonTelemetryListener telemetry;
    private final AttendeeHolderInteractor attendeeHolderInteractor;
    private final Single<AnnouncementGraphQlService> announcementGraphQlServiceSingle;
    private final DatabaseReference databaseReferenceRoot;

    private CompositeDisposable compositeDisposableEventDependentUpdate;
    private CompositeDisposable compositeDisposableGlobalUpdate;

    public EventInteractorImpl(SessionManager sessionManager, RealmInteractor realmInteractor,
                               Single<EventService> eventServiceSingle, RealTimeManager firebaseRealtimeDatabaseManager,
                               CarbonReviewManager carbonReviewManager,
                               CarbonTelemetryListener telemetry,
                               AttendeeHolderInteractor attendeeHolderInteractor,
                               Single<AnnouncementGraphQlService> announcementGraphQlServiceSingle) {
        // This constructor passes initiate = false: no event-bus registration and no global change
        // listeners.
        this(sessionManager, realmInteractor, eventServiceSingle, firebaseRealtimeDatabaseManager,
                carbonReviewManager, telemetry,
                attendeeHolderInteractor, announcementGraphQlServiceSingle, false);
    }

    public EventInteractorImpl(SessionManager sessionManager,
                               RealmInteractor realmInteractor,
                               Single<EventService> eventServiceSingle,
                               RealTimeManager firebaseRealtimeDatabaseManager,
                               CarbonReviewManager carbonReviewManager,
                               CarbonTelemetryListener telemetry,
                               AttendeeHolderInteractor attendeeHolderInteractor,
                               Single<AnnouncementGraphQlService> announcementGraphQlServiceSingle,
                               boolean initiate) {


        this.sessionManager = sessionManager;
        this.realmInteractor = realmInteractor;
        this.eventServiceSingle = eventServiceSingle;
        this.watchingEventIds = new HashMap<>();
        this.carbonReviewManager = carbonReviewManager;
        this.telemetry = telemetry;
        this.attendeeHolderInteractor = attendeeHolderInteractor;
        this.announcementGraphQlServiceSingle = announcementGraphQlServiceSingle;
        // The root reference is taken once here, and every getDatabaseReference* helper builds on
        // this same instance.
        this.databaseReferenceRoot = firebaseRealtimeDatabaseManager.getDatabaseReference();

        // Both disposable containers exist before any listener is added, so the listeners
        // registered under initiate have somewhere to be held.
        compositeDisposableEventDependentUpdate = new CompositeDisposable();
        compositeDisposableGlobalUpdate = new CompositeDisposable();

        // Only with initiate = true does the instance join the event bus and attach the global
        // realtime listeners. Every field above is assigned before that, so listeners never see
        // them unset.
        if (initiate) {
            EVENT_BUS_MANAGER.register(this);
            addGlobalChangeListeners();
        }
    }


    private synchronized Single<Boolean> doGroupUpdate(DatabaseReference databaseReferenceGroup, final String realtimeCommonKey, final OnAsyncGetter<Completable, RealTime> onAsyncGetter) {
        return doGroupUpdate(databaseReferenceGroup, realtimeCommonKey, RealTime.class, onAsyncGetter);
    }

    /**
     * The lock covers only this method's own body, that is, building the returned Single. Work
     * done later, when a caller subscribes, runs outside it. The same holds for every synchronized
     * method here that returns a Single or Completable.
     */
    private synchronized <RealTimeT extends RealTime> Single<Boolean> doGroupUpdate(DatabaseReference databaseReferenceGroup, final String realtimeCommonKey, Class<RealTimeT> realTimeDescendantClass, final OnAsyncGetter<Completable, RealTimeT> onAsyncGetter) {
        Logger.debug(TAG, "doGroupUpdate() called with: databaseReferenceGroup = [" + databaseReferenceGroup + "], realtimeCommonKey = [" + realtimeCommonKey + "], onAsyncGetter = [" + onAsyncGetter + "]");
        // Being offline is reported as false, not as an error, so callers can treat it as "nothing
        // applied" without error handling.
        if (!NetworkUtil.isNetworkAvailable()) {
            return Single.just(false);
        }
        // A missing profile is an error rather than false, because the marker lookup needs a user
        // id. The message names doBadgeUpdate even though this is doGroupUpdate.
        Profile profile = getProfile();
        if (profile == null)
            return Single.error(new NullPointerException("doBadgeUpdate: profile is null"));

        DatabaseReference databaseReferenceUserBadgeInfo = databaseReferenceGroup
                .child(realtimeCommonKey);
        // Reads the user's last-seen marker under this group key and asks only for realtime data
        // newer than it. The marker is written back with the same child path and user id, so both
        // sides must keep using databaseReferenceGroup.child(realtimeCommonKey).
        return RealTimeManager.getUserBoardFromLocal(databaseReferenceUserBadgeInfo, profile.getUserId())
                .k(lastSeenTime -> RealTimeManager.getRealTimeSnapshotAfter(databaseReferenceUserBadgeInfo, lastSeenTime))
                .k(dataSnapshot -> {
                    RealTimeT realTimeObject = RealTimeManager.getRealTimeObject(dataSnapshot, realTimeDescendantClass);
                    // When the snapshot yields no object, the result is false and
                    // setUserBoardToLocalAsync is never called, so the stored last-seen marker
                    // stays where it was.
                    if (realTimeObject == null) {
                        return Single.just(false);
                    }
                    return onAsyncGetter.onGet(realTimeObject)
                            .c(RealTimeManager.setUserBoardToLocalAsync(databaseReferenceGroup.child(realtimeCommonKey), profile.getUserId()))
                            .t(() -> true);
                });

    }

    private synchronized Single<Boolean> executeGroupUpdate(DatabaseReference databaseReferenceGroup, final String realtimeCommonKey) {
        return executeGroupUpdate(databaseReferenceGroup, realtimeCommonKey, null);
    }

    /**
     * Dispatches on the realtime group key. For a key outside the five cases, the key is only
     * logged and the returned value is null.
     */
    private synchronized Single<Boolean> executeGroupUpdate(DatabaseReference databaseReferenceGroup, final String realtimeCommonKey, OnAsyncSetter<EventProgress> eventProgressOnAsyncSetter) {
        Logger.debug(TAG, "executeGroupUpdate() called with: databaseReferenceGroup = [" + databaseReferenceGroup + "], realtimeCommonKey = [" + realtimeCommonKey + "]");
        Single<Boolean> booleanSingle = null;
        switch (realtimeCommonKey) {
            case "track":
                booleanSingle = doGroupUpdate(databaseReferenceGroup, realtimeCommonKey, GroupRelatedRealtime.class, new OnAsyncGetter<Completable, GroupRelatedRealtime>() {
                    @Override
                    public Completable onGet(final GroupRelatedRealtime realTimeObject) {
                        return RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                            @Override
                            public void onObjectResult(Realm realm) {
                                // A track that is not stored locally is skipped. The session
                                // refresh for the event follows either way.
                                Track track = RealmInteractorImpl.getRealmObjectById(realm, Track.class, realTimeObject.getId());
                                if (track != null) {
                                    RealmInteractorImpl.deleteCascade(realm, track);
                                }
                            }
                        }).c(refreshEventSessions(realTimeObject.getEventId()));
                    }
                });
                break;
            case "category":
                booleanSingle = doGroupUpdate(databaseReferenceGroup, realtimeCommonKey, GroupRelatedRealtime.class, new OnAsyncGetter<Completable, GroupRelatedRealtime>() {
                    @Override
                    public Completable onGet(final GroupRelatedRealtime realTimeObject) {
                        return RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                            @Override
                            public void onObjectResult(Realm realm) {
                                // A category that is not stored locally is skipped. The items of
                                // that event and component are refreshed either way.
                                Category category = RealmInteractorImpl.getRealmObjectById(realm, Category.class, realTimeObject.getId());
                                if (category != null) {
                                    RealmInteractorImpl.deleteCascade(realm, category);
                                }
                            }
                        }).c(refreshItemComponent(realTimeObject.getEventId(), realTimeObject.getComponentId()));
                    }
                });
                break;
            case "announcement":
                booleanSingle = doGroupUpdate(databaseReferenceGroup, realtimeCommonKey, new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(final RealTime realTime) {
                        return RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                            @Override
                            public void onObjectResult(Realm realm) {
                                // The stored announcement is deleted, then the same id is fetched
                                // again for its event and component.
                                Announcement announcement = RealmInteractorImpl.getRealmObjectById(realm, Announcement.class, realTime.getId());
                                if (announcement != null) {
                                    RealmInteractorImpl.deleteCascade(realm, announcement);
                                }
                            }
                        }).c(getAnnouncement(realTime.getEventId(), realTime.getComponentId(), realTime.getId()).o());
                    }
                });
                break;
            case "component":
                booleanSingle = doGroupUpdate(databaseReferenceGroup, realtimeCommonKey, new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(final RealTime realTime) {
                        // The component and all its members are removed locally first. Then the
                        // event detail and the component are fetched again, and session reminders
                        // are handled for that component id. Reminders therefore see the freshly
                        // stored component.
                        return removeComponentWithItsMembers(realTime.getId())
                                .e(getEventDetail(realTime.getEventId())
                                        .k(event -> getComponent(realTime.getEventId(), realTime.getId())
                                                .k(component -> executeFetchingComponent(event, component))))
                                .l(component -> RealmInteractorImpl
                                        .getRealmInstanceAsync()
                                        .l(realm -> handleSessionReminders(realm, component.getId())));
                    }
                });
                break;
            case "attendee":
                booleanSingle = doGroupUpdate(databaseReferenceGroup, realtimeCommonKey, new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(final RealTime realTime) {
                        return RealmInteractorImpl.getRealmInstanceAsync()
                                .k(realm -> {
                                    Logger.debug(TAG, "subscribe: executeGroupUpdate: starts");
                                    Attendee attendeeLocal = AttendeeHelper.getAttendee(realm, realTime.getId());
                                    // Only a change to the local user's own attendee record leads
                                    // to a hard refresh. An attendee not stored locally, or
                                    // someone else's, leaves local data untouched. getProfile() is
                                    // not null-checked here.
                                    if (attendeeLocal != null && attendeeLocal.getProfile().isMyself()) {
                                        Logger.debug(TAG, "subscribe: executeGroupUpdate: user equals");

                                        return Single.just(true);
                                    }
                                    return Single.just(false);
                                })
                                .l(aBoolean -> {
                                    if (aBoolean) {
                                        // The progress setter is handed through to the hard
                                        // refresh. It is null when this came through the
                                        // two-argument executeGroupUpdate.
                                        return doHardRefresh(realTime.getEventId(), eventProgressOnAsyncSetter).o();
                                    }
                                    return Completable.f();
                                });
                    }
                });
                break;
            default:
                Logger.debug(TAG, "executeGroupUpdate: we don't handle this type: " + realtimeCommonKey);
        }

        return booleanSingle;
    }

    private Single<List<Item>> fetchAndPrepareItems(long eventId, long componentId) {
        return fetchAndPrepareItems(eventId, componentId, 0L);
    }

    /**
     * lastUpdateTime = 0L is what the shorter overload passes, and it is forwarded unchanged to
     * getWholeItemListJsonApi.
     */
    private Single<List<Item>> fetchAndPrepareItems(long eventId, long componentId, long lastUpdateTime) {
        return getWholeItemListJsonApi(eventId, componentId, lastUpdateTime)
                .k(itemJsonApis -> handleItemListResponse(itemJsonApis, componentId));
    }

    private Single<List<LobbyBlockContent>> fetchAndPrepareLobbyBlockContents(long eventId, long componentId, long lobbyBlockId, String contentType) {
        return fetchAndPrepareLobbyBlockContents(eventId, componentId, lobbyBlockId, contentType, 0L);
    }

    /**
     * List-type blocks, session-type blocks and live-stream blocks each go through their own
     * response handler. An unknown content type gives an empty list without a network call.
     */
    private Single<List<LobbyBlockContent>> fetchAndPrepareLobbyBlockContents(long eventId, long componentId, long lobbyBlockId, String contentType, long lastUpdateTime) {
        switch (contentType) {
            case "item_list":
            case "speaker":
            case "sponsor":
            case "custom_list":
            case "exhibitor":
                return getWholeLobbyBlockContentListJsonApi(eventId, componentId, lobbyBlockId, contentType, lastUpdateTime)
                        .k(contents -> handleLobbyBlockItemContentListResponse(contents));
            case "agenda":
            case "happening_now":
                return getWholeLobbyBlockContentListJsonApi(eventId, componentId, lobbyBlockId, contentType, lastUpdateTime)
                        .k(contents -> handleLobbyBlockSessionContentListResponse(contents));
            case "live_stream":
                return getWholeLobbyBlockContentListJsonApi(eventId, componentId, lobbyBlockId, contentType, lastUpdateTime)
                        .k(contents -> handleLobbyBlockLiveStreamContentListResponse(contents));
            default:
                return Single.n(ArrayList::new);
        }
    }

    private Single<List<LobbyBlock>> fetchAndPrepareLobbyBlocks(long eventId, long componentId) {
        return fetchAndPrepareLobbyBlocks(eventId, componentId, 0L);
    }

    private Single<List<Session>> fetchAndPrepareSessions(long eventId, long componentId) {
        return fetchAndPrepareSessions(eventId, componentId, 0L);
    }

    private DatabaseReference getDatabaseReferenceEventDependentEventId(long eventId) {
        return getDatabaseReferenceEventDependentEventId(eventId, "");
    }

    private DatabaseReference getDatabaseReferenceEventDependentEventIdGroup(long eventId) {
        return getDatabaseReferenceEventDependentEventIdGroup(eventId, "");
    }

    private DatabaseReference getDatabaseReferenceRoot() {
        return databaseReferenceRoot;
    }

    private DatabaseReference getDatabaseReferenceUserDependent() {
        return getDatabaseReferenceUserDependent("");
    }

    private Completable handlGroupIdsRealtimeTask(GroupIdsRealtime groupIdsRealtime, GroupIdRealtimeUpdateType updateType) {
        return handlGroupIdsRealtimeTask(groupIdsRealtime, updateType, null);
    }

    private Single<List<Item>> handleItemListResponse(List<ItemJsonApi> itemJsonApis) {
        return handleItemListResponse(itemJsonApis, -1L);
    }

    private Single<List<Session>> handleSessionListResponse(List<SessionJsonApi> sessionJsonApis) {
        return handleSessionListResponse(sessionJsonApis, -1L, false);
    }

    @Override
    public Single<Boolean> checkHardRefresh(long eventId, OnAsyncSetter<EventProgress> eventProgressOnAsyncSetter) {
        // A hard refresh runs only when one is required and the network is available. Current
        // sessions are reloaded in every case, and the result is true whenever the chain
        // completes.
        return checkHardRefresh(eventId, databaseReferenceRoot, eventProgressOnAsyncSetter)
                .k(requireHardRefresh -> {
                    Logger.debug(TAG, "checkHardRefresh currentSessions: requireHardRefresh: " + requireHardRefresh);
                    Completable refresh = requireHardRefresh && NetworkUtil.isNetworkAvailable()
                            ? doHardRefresh(eventId, eventProgressOnAsyncSetter).o()
                            : Completable.f();
                    // current sessions are reloaded as well, since component members may have changed
                    return refresh
                            .c(loadCurrentSessions(eventId))
                            .t(() -> true);
                });
    }

    @Override
    public Single<PaginationHolder<List<Attendee>>> getAttendeeListPage(
            String userId,
            long eventId,
            long componentId) {
        return getAttendeeListPage(
                false,
                userId,
                eventId,
                componentId,
                "",
                false,
                null,
                2);
    }

    @Override
    public Single<RealmResults<Banner>> getBanners(Realm realm, long eventId) {
        // Realm instances are bound to the thread that opened them. This Single must be subscribed
        // on the thread that owns realm, and the results are live Realm objects of that instance.
        return Single.e(emitter -> {
            emitter.onSuccess(realm.where(Banner.class)
                    .equalTo(KEY_EVENT_ID, eventId)
                    .findAll());
        });
    }

    @Override
    public Single<RealmResults<Post>> getComponentPosts(Realm realm, long eventId) {
        return getComponentPosts(realm, eventId, -1);
    }

    @Override
    public Single<List<Component>> getComponents(long eventId) {
        // The event's stored components are removed and the fetched ones saved, then their
        // sub-resources. sessionManager.loadTodayEditEvent() is part of the same chain, so callers
        // receive the components only after all of these steps.
        return eventServiceSingle
                .k(eventService -> eventService.getComponents(eventId, getAuthParam()))
                .k(document -> Single.just(document.getDataAsResourceCollection(Component.class)))
                .k(components -> removeEventComponentsAsync(eventId)
                        .e(saveObjectsAsync(components)
                                // sets itemCount and categoryCount of the stored components
                                .c(saveComponentSubResourcesAsync(components))
                                .c(sessionManager.loadTodayEditEvent())
                                .t(() -> components)
                        )
                );
    }

    @Override
    public RealmQuery<Component> getComponentsQuery(Realm realm, long eventId) {
        return getComponentsQuery(realm, eventId, false);
    }

    @Override
    public DatabaseReference getDatabaseReferenceEventDependent() {
        return getDatabaseReferenceEventDependent("");
    }

    @Override
    public Single<RealmResults<Announcement>> getEventAnnouncements(Realm realm, long eventId) {
        return getEventAnnouncements(realm, eventId, false);
    }

    @Override
    public RealmQuery<Attendee> getEventAttendeesQuery(Realm realm, long eventId) {
        return getEventAttendeesQuery(realm, eventId, false);
    }

    @Override
    public <T extends RealmModel> Single<RealmResults<T>> getEventChildrenWithIds(Realm realm, Class<T> clazz, long eventId, Integer[] statuses, List<Long> ids) {
        return getEventChildrenWithIds(realm, clazz, eventId, statuses, false, ids);
    }

    @Override
    public <T extends RealmModel> Single<ArrayList<T>> getEventChildrenWithIdsCopy(Realm realm, Class<T> clazz, long eventId, Integer[] statuses, List<Long> ids) {
        return getEventChildrenWithIdsCopy(realm, clazz, eventId, statuses, false, ids);
    }

    @Override
    public <T extends RealmModel> RealmQuery<T> getEventChildrenWithIdsQuery(Realm realm, Class<T> clazz, long eventId, Integer[] statuses, List<Long> ids) {
        return getEventChildrenWithIdsQuery(realm, clazz, eventId, statuses, false, ids);
    }

    @Override
    public <T extends RealmModel> Single<RealmQuery<T>> getEventChildrenWithIdsQueryAsync(Realm realm, Class<T> clazz, long eventId, Integer[] statuses, List<Long> ids) {
        return getEventChildrenWithIdsQueryAsync(realm, clazz, eventId, statuses, false, ids);
    }

    @Override
    public Single<RealmResults<Item>> getEventItems(Realm realm, long eventId, int componentTypeId) {
        return getEventItems(realm, eventId, componentTypeId, false);
    }

    @Override
    public Single<RealmResults<Session>> getEventSessions(Realm realm, long eventId) {
        return getEventSessions(realm, eventId, false);
    }

    @Override
    public Single<ArrayList<Session>> getEventSessionsCopy(Realm realm, long eventId) {
        return getEventSessionsCopy(realm, eventId, false);
    }

    @Override
    public Single<RealmResults<Session>> getEventSessionsOfTimeframe(Realm realm, long eventId, long startTimeStamp, long endTimeStamp, Integer sessionStatus, boolean isAsc) {
        return getEventSessionsOfTimeframe(realm, eventId, false, startTimeStamp, endTimeStamp, sessionStatus, isAsc);
    }

    @Override
    public Single<RealmQuery<Session>> getEventSessionsOfTimeframeQueryAsync(Realm realm, long eventId, long startTimeStamp, long endTimeStamp) {
        return getEventSessionsOfTimeframeQueryAsync(realm, eventId, false, startTimeStamp, endTimeStamp);
    }

    @Override
    public RealmQuery<Session> getEventSessionsQuery(Realm realm, long eventId) {
        return getEventSessionsQuery(realm, eventId, false);
    }

    @Override
    public Single<RealmQuery<Session>> getEventSessionsQueryAsync(Realm realm, long eventId) {
        return getEventSessionsQueryAsync(realm, eventId, false);
    }

    @Override
    public Single<List<Event>> getEvents() {
        return getEvents(true);
    }

    @Override
    public Single<List<Event>> getFeaturedEvents() {
        // Stored details are merged into the featured events. Errors are logged and passed on
        // unchanged.
        return EventHelper.updateEventListDetailFromRealmAsync(getFeaturedEventsSingle())
                .k(events -> {
                    Logger.debug(TAG, "Get featured events: total events size = " + events.size());
                    return Single.just(events);
                })
                .s(e -> {
                    Logger.debug(TAG, "subscribe: Get featured events: error " + e);
                    return Single.error(e);
                });
    }

    @Override
    public Single<RealmQuery<Session>> getFirstEventSessionAfterTimestampQueryAsync(Realm realm, long eventId, long tempTimestamp) {
        return getFirstEventSessionAfterTimestampQueryAsync(realm, eventId, false, tempTimestamp);
    }

    @Override
    public Single<ArrayList<Attendee>> getHolderAttendeesCopy(Realm initiatedRealmContext, int holderType, long holderId) {
        return getHolderAttendeesCopy(initiatedRealmContext, holderType, holderId, -1L);
    }

    @Override
    public Single<List<Event>> getMyEvents() {
        // Fetched events are converted, stored details are merged in, and the combined list is
        // emitted. Errors are logged and passed on unchanged.
        return getWholeMyEventListJsonApi()
                .k(eventJsonApis -> handleEventListResponse(eventJsonApis))
                .k(events -> EventHelper.updateEventListDetailFromRealmAsync(events))
                .k(eventListClone -> {
                    Logger.debug(TAG, "RealmTransactions: loadEventListAsync: total events size = " + eventListClone.size());
                    return Single.just(eventListClone);
                })
                .s(e -> {
                    Logger.debug(TAG, "subscribe: Get My events: error " + e);
                    return Single.error(e);
                });
    }

    @Override
    public Single<PaginationHolder<List<Question>>> getQaList(long eventId, long componentId, Long page, Long size) {
        return getQuestionListPage(
                "",
                eventId,
                componentId,
                page,
                size
        );
    }

    /**
     * Handles the session reminders of the events.
     */
    @Override
    public synchronized Completable handleSessionReminders() {
        // The Realm instance is obtained asynchronously first, and reminders are handled against
        // it.
        return RealmInteractorImpl
                .getRealmInstanceAsync()
                .l(this::handleSessionReminders);

    }

    @Override
    public Single<Event> loadEventCompletely(final long eventId) {
        return loadEventCompletely(eventId, false);
    }


    @Override
    public synchronized Completable removeEventCompletely(final long eventId) {
        return removeEventCompletely(eventId, null);
    }

    @Override
    public Completable sendAppReview(boolean showFeedback, String feedback) {
        // Event id, trigger type and submit time are read from carbonReviewManager at call time,
        // so they reflect its state when sendAppReview is called.
        return sendAppReview(
                showFeedback,
                carbonReviewManager.getEventId(),
                feedback,
                carbonReviewManager.getTriggerType(),
                carbonReviewManager.getSubmitTime());
    }

}
