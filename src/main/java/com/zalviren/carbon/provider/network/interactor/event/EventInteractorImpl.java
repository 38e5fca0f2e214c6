package com.zalviren.carbon.provider.network.interactor.event;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import com.zalviren.carbon.AnnouncementListQuery;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.AttendeeHolder;
import com.zalviren.carbon.model.entity.Banner;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Comment;
import com.zalviren.carbon.model.entity.CommentedPostIds;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.ComponentNotify;
import com.zalviren.carbon.model.entity.CustomTab;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.EventLocation;
import com.zalviren.carbon.model.entity.EventProgress;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.ItemExchange;
import com.zalviren.carbon.model.entity.LikedPostIds;
import com.zalviren.carbon.model.entity.LiveStream;
import com.zalviren.carbon.model.entity.LobbyBlock;
import com.zalviren.carbon.model.entity.LobbyBlockContent;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.MiniSpeaker;
import com.zalviren.carbon.model.entity.Poll;
import com.zalviren.carbon.model.entity.PollAnswer;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.QrItem;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.QuestionAndAnswer;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.ReportedPostIds;
import com.zalviren.carbon.model.entity.Review;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SessionExchange;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.model.entity.Version;
import com.zalviren.carbon.model.entity.VideoRoom;
import com.zalviren.carbon.model.entity.WebItem;
import com.zalviren.carbon.model.entity.jsonapi.AnnouncementJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.AttendeeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.BannerJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.ComponentJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.EventJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.IdentifierJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.ItemExchangeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.ItemJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.LiveStreamJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockContentJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.MapJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.MidiEventJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.entity.jsonapi.PollAnswerJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PollJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PostJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.QrItemJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.QuestionAndAnswerJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.QuestionJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.RegionJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.RoomJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.SessionExchangeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.SessionJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.SocialAccountJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.StreamInfoJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.StreamSseTokenJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.VersionCheckJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.VideoRoomJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.WallAttendeeSpecificJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.WatcherJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.WebItemJsonApi;
import com.zalviren.carbon.model.entity.realtime.CommentCreatedAtRealtime;
import com.zalviren.carbon.model.entity.realtime.CreatedAtRealtime;
import com.zalviren.carbon.model.entity.realtime.GroupIdsRealtime;
import com.zalviren.carbon.model.entity.realtime.GroupRelatedRealtime;
import com.zalviren.carbon.model.entity.realtime.PostComment;
import com.zalviren.carbon.model.entity.realtime.PostLike;
import com.zalviren.carbon.model.entity.realtime.RealTime;
import com.zalviren.carbon.model.entity.realtime.SessionDetailRealtime;
import com.zalviren.carbon.model.entity.realtime.SessionJoin;
import com.zalviren.carbon.model.entity.realtime.SessionRating;
import com.zalviren.carbon.model.entity.realtime.UserBoard;
import com.zalviren.carbon.model.event.ClearSessionEvent;
import com.zalviren.carbon.model.event.CommentTimestampEvent;
import com.zalviren.carbon.model.event.EventLoadingEvent;
import com.zalviren.carbon.model.event.GroupUpdateProgressEvent;
import com.zalviren.carbon.model.event.PostTimestampEvent;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.model.event.UpdateAnnouncementListEvent;
import com.zalviren.carbon.model.event.QuitBannedAttendeeFromEvent;
import com.zalviren.carbon.model.event.UpdateCommunityExistenceEvent;
import com.zalviren.carbon.model.event.UpdateComponentEvent;
import com.zalviren.carbon.model.event.UpdateComponentListEvent;
import com.zalviren.carbon.model.event.UpdateItemListEvent;
import com.zalviren.carbon.model.event.UpdateSessionListEvent;
import com.zalviren.carbon.model.realm.RealmFeaturedEvents;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.model.request.ContactPlannerRequest;
import com.zalviren.carbon.model.request.JoinEventRequest;
import com.zalviren.carbon.model.request.QARequest;
import com.zalviren.carbon.model.request.ReviewRequest;
import com.zalviren.carbon.model.request.RoomRequest;
import com.zalviren.carbon.model.request.VotePollRequest;
import com.zalviren.carbon.model.request.WatcherRequest;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonBaseDocumentResponse;
import com.zalviren.carbon.model.response.CarbonObjectDocument;
import com.zalviren.carbon.model.response.PollAnswersResponse;
import com.zalviren.carbon.model.response.PollListResponse;
import com.zalviren.carbon.model.response.PollResponse;
import com.zalviren.carbon.model.response.VideoRoomResponse;
import com.zalviren.carbon.model.response.WatcherResponse;
import com.zalviren.carbon.provider.enums.GroupIdRealtimeUpdateType;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.helper.LobbyHelper;
import com.zalviren.carbon.provider.helper.ProfileHelper;
import com.zalviren.carbon.provider.helper.ReminderHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.helper.WallHelper;
import com.zalviren.carbon.provider.manager.error.InternalServerErrorManager;
import com.zalviren.carbon.provider.manager.realm.RealmInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.helper.MoshiHelper;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.service.AnnouncementGraphQlService;
import com.zalviren.carbon.provider.network.service.EventService;
import com.zalviren.carbon.view.home.HomeActivity;
import com.google.common.eventbus.Subscribe;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.drarerex.frame.provider.event.EventBusManager;
import com.drarerex.frame.provider.helper.AppInfoHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.NetworkUtil;
import com.drarerex.frame.provider.utils.StringJoinerFrame;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.provider.widget.FrameCompletableObserver;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.base.BasePresenterImpl;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Event data access that combines the event service, the local Realm store and Firebase realtime
 * database references behind the EventInteractor contract.
 *
 * Service to store Event data
 *
 * Network and Realm access for events and their children (attendees, banners, components, groups,
 * sessions). Remote results are written to Realm, and reads go through Realm queries.
 *
 * Handles event data from the REST service, Realm and the realtime database. Fetchers of the form
 * getX(eventId, ...) parse the response and mostly persist the result to Realm. Realm lookups
 * return queries or results for the caller's Realm instance.
 *
 * @see EventInteractor
 */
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
    /**
     * The event service is held as a Single, so every network call here is chained onto it instead
     * of using a ready instance.
     */
    private final Single<EventService> eventServiceSingle;


    /**
     * Maps each entity class to the event ids already registered for it. It is only read and
     * written inside the synchronized willContinue.
     */
    private final HashMap<Class<?>, Set<Long>> watchingEventIds;
    private final CarbonReviewManager carbonReviewManager;
    private final CarbonTelemetryListener telemetry;
    private final AttendeeHolderInteractor attendeeHolderInteractor;
    private final Single<AnnouncementGraphQlService> announcementGraphQlServiceSingle;
    private final DatabaseReference databaseReferenceRoot;

    /**
     * Disposables for event-dependent and global realtime updates are kept in separate containers
     * so each group can be cleared on its own. While a container is null, addDisposable drops what
     * is passed to it.
     */
    private CompositeDisposable compositeDisposableEventDependentUpdate;
    /**
     * Global and event-dependent subscriptions are held apart so that each group can be cleared
     * without touching the other.
     */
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
                .flatMap(lastSeenTime -> RealTimeManager.getRealTimeSnapshotAfter(databaseReferenceUserBadgeInfo, lastSeenTime))
                .flatMap(dataSnapshot -> {
                    RealTimeT realTimeObject = RealTimeManager.getRealTimeObject(dataSnapshot, realTimeDescendantClass);
                    // When the snapshot yields no object, the result is false and
                    // setUserBoardToLocalAsync is never called, so the stored last-seen marker
                    // stays where it was.
                    if (realTimeObject == null) {
                        return Single.just(false);
                    }
                    return onAsyncGetter.onGet(realTimeObject)
                            .andThen(RealTimeManager.setUserBoardToLocalAsync(databaseReferenceGroup.child(realtimeCommonKey), profile.getUserId()))
                            .toSingle(() -> true);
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
                        }).andThen(refreshEventSessions(realTimeObject.getEventId()));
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
                        }).andThen(refreshItemComponent(realTimeObject.getEventId(), realTimeObject.getComponentId()));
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
                        }).andThen(getAnnouncement(realTime.getEventId(), realTime.getComponentId(), realTime.getId()).ignoreElement());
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
                                .andThen(getEventDetail(realTime.getEventId())
                                        .flatMap(event -> getComponent(realTime.getEventId(), realTime.getId())
                                                .flatMap(component -> executeFetchingComponent(event, component))))
                                .flatMapCompletable(component -> RealmInteractorImpl
                                        .getRealmInstanceAsync()
                                        .flatMapCompletable(realm -> handleSessionReminders(realm, component.getId())));
                    }
                });
                break;
            case "attendee":
                booleanSingle = doGroupUpdate(databaseReferenceGroup, realtimeCommonKey, new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(final RealTime realTime) {
                        return RealmInteractorImpl.getRealmInstanceAsync()
                                .flatMap(realm -> {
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
                                .flatMapCompletable(aBoolean -> {
                                    if (aBoolean) {
                                        // The progress setter is handed through to the hard
                                        // refresh. It is null when this came through the
                                        // two-argument executeGroupUpdate.
                                        return doHardRefresh(realTime.getEventId(), eventProgressOnAsyncSetter).ignoreElement();
                                    }
                                    return Completable.complete();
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
                .flatMap(itemJsonApis -> handleItemListResponse(itemJsonApis, componentId));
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
                        .flatMap(contents -> handleLobbyBlockItemContentListResponse(contents));
            case "agenda":
            case "happening_now":
                return getWholeLobbyBlockContentListJsonApi(eventId, componentId, lobbyBlockId, contentType, lastUpdateTime)
                        .flatMap(contents -> handleLobbyBlockSessionContentListResponse(contents));
            case "live_stream":
                return getWholeLobbyBlockContentListJsonApi(eventId, componentId, lobbyBlockId, contentType, lastUpdateTime)
                        .flatMap(contents -> handleLobbyBlockLiveStreamContentListResponse(contents));
            default:
                return Single.fromCallable(ArrayList::new);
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
        // A required hard refresh has already run inside the private check. Current
        // sessions are reloaded in every case, and the result is true whenever the chain
        // completes.
        return checkHardRefresh(eventId, databaseReferenceRoot, eventProgressOnAsyncSetter)
                .flatMap(requireHardRefresh -> {
                    Logger.debug(TAG, "checkHardRefresh currentSessions: requireHardRefresh: " + requireHardRefresh);
                    Completable refresh = Completable.complete();
                    // current sessions are reloaded as well, since component members may have changed
                    return refresh
                            .andThen(loadEventSessionsCompletely(eventId))
                            .toSingle(() -> true);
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
        return Single.create(emitter -> {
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
                .flatMap(eventService -> eventService.getComponents(eventId).singleOrError())
                .flatMap(document -> Single.just(document.getDataAsResourceCollection(Component.class)))
                .flatMap(components -> removeEventComponentsAsync(eventId)
                        .andThen(saveObjectsAsync(components)
                                // sets itemCount and categoryCount of the stored components
                                .andThen(saveComponentSubResourcesAsync(components))
                                .andThen(sessionManager.loadTodayEditEvent())
                                .toSingle(() -> components)
                        )
                );
    }

    /**
     * Deletes the event's stored components (not their members) in a transaction left open for the
     * save that follows on this thread (saveObjectsAsync), which commits both at once: no reader
     * finds the event's components gone. If nothing commits it, the delete is cancelled.
     */
    private Completable removeEventComponentsAsync(long eventId) {
        return Completable.create(emitter -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                try {
                    for (Component component : new ArrayList<>(getComponentsQuery(realm, eventId).findAll())) {
                        RealmInteractorImpl.deleteFromRealmById(realm, Component.class, component.getId());
                    }
                    emitter.onComplete();
                } finally {
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                }
            }
        });
    }

    /**
     * Gives each saved component its stored items, categories and maps (matched by componentId) in one
     * transaction, since the components are saved fresh from the server without them.
     */
    private Completable saveComponentSubResourcesAsync(List<Component> components) {
        return RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm realm) {
                for (Component saved : components) {
                    Component component = RealmInteractorImpl.getRealmObjectById(realm, Component.class, saved.getId());
                    if (component != null) {
                        component.getItems().clear();
                        component.getItems().addAll(getComponentItemsQuery(Item.class, realm, component.getId()).findAll());
                        component.getCategories().clear();
                        component.getCategories().addAll(getComponentItemsQuery(Category.class, realm, component.getId()).findAll());
                        component.getMaps().clear();
                        component.getMaps().addAll(getComponentItemsQuery(Map.class, realm, component.getId()).findAll());
                    }
                }
            }
        });
    }

    /**
     * A component fetched on its own carries its stored items and categories, as a saved one does.
     */
    private static boolean soloComponentIncludes() {
        return true;
    }

    /**
     * The document's component (an error when there is none), given detached copies of its stored
     * items and categories when withStoredMembers is set. Nothing is written to Realm.
     */
    private SingleSource<Component> handleComponentJsonApi(boolean withStoredMembers, CarbonObjectDocument<ComponentJsonApi> document) {
        Component component = Component.fromJsonApi(document.get());
        if (component == null) {
            return Single.error(new NullPointerException("Could not map component from result"));
        }
        if (withStoredMembers) {
            try (Realm realm = Realm.getDefaultInstance()) {
                component.getItems().addAll(realm.copyFromRealm(getComponentItemsQuery(Item.class, realm, component.getId()).findAll()));
                component.getCategories().addAll(realm.copyFromRealm(getComponentItemsQuery(Category.class, realm, component.getId()).findAll()));
            }
        }
        return Single.just(component);
    }

    /**
     * Saves the fetched components and commits, in the delete's transaction when one is open on
     * this thread.
     */
    private static Completable saveObjectsAsync(List<Component> components) {
        return Completable.fromAction(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                RealmInteractorImpl.copyToRealmOrUpdateSync(realm, components);
                realm.commitTransaction();
            }
        });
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
                .flatMap(events -> {
                    Logger.debug(TAG, "Get featured events: total events size = " + events.size());
                    return Single.just(events);
                })
                .onErrorResumeNext(e -> {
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
                .flatMap(eventJsonApis -> handleEventListResponse(eventJsonApis))
                .flatMap(events -> EventHelper.updateEventListDetailFromRealmAsync(events))
                .flatMap(eventListClone -> {
                    Logger.debug(TAG, "RealmTransactions: loadEventListAsync: total events size = " + eventListClone.size());
                    return Single.just(eventListClone);
                })
                .onErrorResumeNext(e -> {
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
                .flatMapCompletable(this::handleSessionReminders);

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


    private Single<List<LobbyBlock>> fetchAndPrepareLobbyBlocks(long eventId, long idSeed, long componentId) {
        return getWholeLobbyBlockListJsonApi(eventId, idSeed, componentId)
                .flatMap(list -> handleLobbyBlocksResponse(list));
    }

    private Single<List<Session>> fetchAndPrepareSessions(long eventId, long idSeed, long componantId) {
        return getWholeSessionListJsonApi(eventId, idSeed, componantId)
                .flatMap(response -> handleSessionsResponse(idSeed, componantId, response));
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
        return Single.fromCallable(() -> passThroughRealtime(groupIds))
                .flatMap(result -> eligibilityFor(groupIds, result))
                .flatMapCompletable(holder -> handleEligibility(groupIdRealtimeUpdateType, residualTasks, holder));
    }

    /**
     * Session items are filtered out before the copy to Realm, so this chain never stores them.
     * Sorting by event runs after the items are stored.
     */
    private Single<List<Item>> handleItemListResponse(List<ItemJsonApi> list, long eventId) {
        return Single.just(Item.fromJsonApi(list))
                .flatMap(items -> updateItemListFromRealmSingle(items))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync)
                .flatMap(items -> postItemListUpdate(eventId, items));
    }

    /**
     * Modified-event handling and post-session preparation both run before the copy to Realm, so
     * stored sessions already reflect them. Ordering by component happens last.
     */
    private Single<List<Session>> handleSessionListResponse(List<SessionJsonApi> list, long componentId, boolean isEventChanged) {
        return Single.just(Session.fromJsonApi(list))
                .flatMap(sessions -> markSessionsUpdated(isEventChanged, sessions))
                .flatMap(sessions -> updateSessionListSingle(sessions))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync)
                .flatMap(sessions -> postSessionListUpdate(componentId, sessions));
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
                .flatMap(eventService -> fetchBanners(eventId, eventService))
                .flatMap(document -> parseBanners(document))
                .flatMap(bannerList -> replaceBanners(eventId, bannerList));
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
        return Single.<RealmResults<Component>>create(emitter -> emitAnnouncementComponents(realm, eventId, isHidden, emitter))
                .flatMap(announcements -> findEventAnnouncements(realm, eventId, announcements));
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
                .flatMap(query -> findEventChildrenWithIds(query));
    }

    @Override
    public <T extends RealmModel> Single<ArrayList<T>> getEventChildrenWithIdsCopy(Realm realm, Class<T> clazz, long eventId,
                                                                                   Integer[] typeIds, boolean isHidden, List<Long> ids) {
        return getEventChildrenWithIds(realm, clazz, eventId, typeIds, isHidden, ids)
                .flatMap(results -> copyEventChildrenWithIds(realm, results));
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
        return Single.<RealmResults<Component>>create(emitter -> emitItemComponents(realm, eventId, isOrdered, ticketTypeId, emitter))
                .flatMap(items -> findEventItems(realm, items));
    }

    @Override
    public Single<RealmResults<Session>> getEventSessions(Realm realm, long eventId, boolean isHidden) {
        return getEventSessionsQueryAsync(realm, eventId, isHidden)
                .flatMap(query -> findEventSessions(query));
    }

    @Override
    public Single<ArrayList<Session>> getEventSessionsCopy(Realm realm, long eventId, boolean isHidden) {
        return getEventSessions(realm, eventId, isHidden)
                .flatMap(sessions -> copyEventSessions(realm, sessions));
    }

    @Override
    public Single<RealmResults<Session>> getEventSessionsOfTimeframe(Realm realm, long eventId, boolean isHidden, long componentId, long timeframeKey, Integer ticketTypeId, boolean isAll) {
        return getEventSessionsOfTimeframeQueryAsync(realm, eventId, isHidden, componentId, timeframeKey)
                .flatMap(query -> sortEventSessionsOfTimeframe(isAll, ticketTypeId, query));
    }

    @Override
    public Single<RealmQuery<Session>> getEventSessionsOfTimeframeQueryAsync(Realm realm, long eventId, boolean isSessionRemovedEvent, long sessionSeed, long componentId) {
        return Single.create(emitter -> emitEventSessionsOfTimeframe(realm, eventId, isSessionRemovedEvent, sessionSeed, componentId, emitter));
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
                .flatMap(events -> mapEventsToSingle(events))
                .flatMap(events -> mapMidiEvents(events))
                .flatMap(events -> saveEventsToRealm(events))
                .onErrorResumeNext(error -> recoverEventsOnError(hardRefresh, error));
    }

    @Override
    public Single<RealmQuery<Session>> getFirstEventSessionAfterTimestampQueryAsync(Realm realm, long eventId, boolean isHidden, long timestamp) {
        return Single.create(emitter -> emitFirstEventSessionAfterTimestamp(realm, eventId, isHidden, timestamp, emitter));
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
        return Single.<List<Component>>create(emitter -> queryEventComponents(eventId, emitter))
                .flatMapCompletable(tasks -> removeComponentsOneByOne(eventProgressOnAsyncSetter, tasks))
                .onErrorResumeNext(error -> removeEventErrorFallback(error))
                .concatWith(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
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
                .concatWith(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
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
                .concatWith(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        List miniAttendees = AttendeeHelper.getMiniAttendeeListFromRealm(realm, "event", eventId, eventId);
                        if (ListUtils.isNotEmpty(miniAttendees)) {
                            RealmInteractorImpl.deleteCascade(realm, miniAttendees);
                        }
                    }
                }))
                .concatWith(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        RealmResults<Region> regions = getEventRegionsQuery(realm, eventId).findAll();
                        if (ListUtils.isNotEmpty(regions)) {
                            RealmInteractorImpl.deleteCascade(realm, regions);
                        }
                    }
                }))
                .concatWith(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        RealmResults<Banner> banners = getEventBannersQuery(realm, eventId).findAll();
                        if (ListUtils.isNotEmpty(banners)) {
                            RealmInteractorImpl.deleteCascade(realm, banners);
                        }
                    }
                }))
                .concatWith(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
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
                .concatWith(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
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
                    .flatMap(timestamp -> checkHardRefreshReference(eventDependentHardRefreshReference, timestamp))
                    .flatMap(snapshot -> checkHardRefreshSnapshot(eventId, eventProgressOnAsyncSetter, eventDependentHardRefreshReference,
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
                .flatMap(response -> toAttendeeListPage(isRefreshed, componentId, response));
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
                .flatMap(components -> loadEventDetailThenComponents(eventProgressOnAsyncSetter, id, willBeAddedMyEvents, components));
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
                .flatMapCompletable(realm -> sessionRemindersForRealm(componentId, realm));
    }

    /**
     * The event id is passed as -1L.
     */
    @Override
    public Completable sendAppReview(boolean isFeedbackGiven, String feedback, String triggerType, long startTime) {
        // the review is stamped with the current time
        return sendAppReview(isFeedbackGiven, -1L, feedback, triggerType, DateHelper.getCurrentTimestamp());
    }

    @Override
    public Single<RealmResults<RealmMyEvents>> getMyEvents(Realm realm) {
        return RealmInteractorImpl.fetchRealmResults(realm, RealmMyEvents.class);
    }

    @Override
    public Completable sendAppReview(boolean isFeedbackGiven, long eventId, String feedback, String triggerType, long submitTime) {
        return Single.<Review>create(emitter -> fillAppReview(isFeedbackGiven, eventId, feedback, triggerType, submitTime, emitter))
                .flatMap(review -> sendAppReviewViaService(review))
                .flatMapCompletable(response -> trackAppReviewSent(eventId, isFeedbackGiven, feedback, response));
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
            return Single.zip(singles, results -> alwaysTrue(results))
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

    /**
     * synchronized covers only assembling the Single. The listener work runs later, when it is
     * subscribed, and holds no lock.
     */
    private synchronized Single<Boolean> addEventDependentChangeListenersAsync(final long eventId, boolean addUpdatedListeners) {
        return Single
                .<DatabaseReference>create(emitter ->
                        addEventDependentChangeListenersEmit(eventId, emitter)
                )
                .flatMap(eventDependentEventIdReference ->
                        getReferenceWhenReady(addUpdatedListeners, eventId, eventDependentEventIdReference)
                )
                .flatMapCompletable(eventDependentEventIdReference ->
                        addEventDependentChangeListenersCompletable(eventId, addUpdatedListeners, eventDependentEventIdReference)
                )
                .onErrorResumeNext(throwable -> addEventDependentChangeListenersError(throwable))
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .toSingleDefault(true);
    }

    private synchronized void addGlobalChangeListeners() {
        Logger.log(TAG, "addGlobalChangeListeners() called");

        // Global event listeners are attached under v5/event in the realtime database.
        DatabaseReference eventReference = databaseReferenceRoot
                .child("v5")
                .child("event");

        RealTimeManager
                .setUserBoardToLocal(
                        eventReference,
                        ChatHelper.getNowForChat() + 1,
                        getUserId()
                );

        addDisposableGlobalUpdate(
                RealTimeManager
                        .addItemChangeListenersCompletable(
                                eventReference,
                                Event.class,
                                getEventsAsyncGetter(),
                                getEventDetailAsyncGetter(),
                                getUserId(),
                                false
                        )
                        .toSingleDefault(true)
                        .ignoreElement()
                        .onErrorResumeNext(throwable -> addGlobalChangeListenersError(throwable))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(Schedulers.computation())
                        .subscribeWith(new FrameCompletableObserver())
        );
    }

    private void addMyEvents(final Event event) {
        // The transaction runs synchronously on the default Realm, which try-with-resources closes
        // afterwards.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(realmInstance -> addMyEventsToRealm(event, realmInstance));
        }
    }

    /**
     * The lock covers only adding to singleList. The deferred work runs when the list is subscribed,
     * outside this lock.
     */
    private synchronized <T> void addSingleList(List<Single<Boolean>> singleList, long eventId, Class<T> addDependentChangeListeners, Completable onNext) {
        singleList.add(Single.fromCallable(() -> addSingleListWillContinue(eventId, addDependentChangeListeners))
                .flatMap(aBoolean -> addSingleListAfterCheck(onNext, eventId, addDependentChangeListeners, aBoolean)));
    }

    /**
     * clear() disposes and removes the current members, and dispose() then makes the container
     * reject future additions. Exceptions are logged rather than thrown, so teardown continues.
     */
    private synchronized void clearDisposable(CompositeDisposable compositeDisposable) {
        try {
            if (compositeDisposable != null) {
                compositeDisposable.clear();
                compositeDisposable.dispose();
            }
        } catch (Exception e) {
            Logger.e(TAG, "clearDisposable: ", e);
        }
    }

    private synchronized void clearDisposableEventDependent() {
        clearDisposable(compositeDisposableEventDependentUpdate);
        // Nulled because a disposed CompositeDisposable would immediately dispose anything added to it
        // later.
        compositeDisposableEventDependentUpdate = null;
    }

    private synchronized void clearDisposableGlobalUpdate() {
        clearDisposable(compositeDisposableGlobalUpdate);
        // Nulled for the same reason: a disposed container cannot be reused.
        compositeDisposableGlobalUpdate = null;
    }

    private synchronized void clearEventId(long eventId) {
        // Removes the event id from every watched class's set. Keys stay in the map even when their
        // set becomes empty.
        for (Class<?> clazz : watchingEventIds.keySet()) {
            Set<Long> longs = watchingEventIds.get(clazz);

            // A set created here is not stored in the map, so the removal below has no effect for a
            // missing entry.
            if (longs == null) {
                longs = new HashSet<>();
            }

            longs.remove(eventId);
        }
    }

    private synchronized void clearEventIds() {
        watchingEventIds.clear();
    }

    /**
     * Matches on eventId as well as id, so only a banner stored under this event is removed. If no
     * banner matches, nothing is deleted.
     */
    private Completable deleteBanner(final long eventId, final long bannerId) {
        return RealmInteractorImpl
                .continueWithRealmTransaction(
                        new OnAsyncSetter<Realm>() {
                            @Override
                            public void onObjectResult(Realm realm) {
                                Banner banner = realm.where(Banner.class)
                                        .equalTo("eventId", eventId)
                                        .equalTo("id", bannerId)
                                        .findFirst();

                                if (banner != null) {
                                    RealmInteractorImpl.deleteCascade(realm, banner);
                                }
                            }
                        }
                );
    }

    private Completable deleteBanners(final long eventId) {
        return RealmInteractorImpl
                .continueWithRealmTransaction(
                        new OnAsyncSetter<Realm>() {
                            @Override
                            public void onObjectResult(Realm realm) {
                                RealmResults<Banner> bannerList = realm.where(Banner.class)
                                        .equalTo("eventId", eventId)
                                        .findAll();

                                // Cascade deletion runs only when the event has at least one banner.
                                if (ListUtils.isNotEmpty(bannerList)) {
                                    RealmInteractorImpl.deleteCascade(realm, bannerList);
                                }
                            }
                        }
                );
    }

    private Completable deleteDeprecatedEvents() {
        return Single
                .<List<CompletableSource>>create(emitter -> deleteDeprecatedEventsEmit(emitter))
                .flatMapCompletable(Completable::merge);
    }

    /**
     * The old event is copied before removeEventCompletely runs. That way it can still be sent in
     * the loading bus event and handed to the last step alongside the freshly loaded one. Any error
     * from the chain is passed to the final error handler.
     */
    private Single<Boolean> doHardRefresh(long eventId, OnAsyncSetter<EventProgress> progressSetter) {
        try (Realm realm = Realm.getDefaultInstance()) {
            final Event eventOld = RealmInteractorImpl.getAndCopyFromRealmById(
                    realm,
                    Event.class,
                    eventId
            );

            // Posted synchronously, before the removal and reload chain is subscribed.
            postBusEvent(new EventLoadingEvent(eventOld));

            return removeEventCompletely(eventId)
                    .andThen(loadEventCompletely(eventId, true, progressSetter))
                    .flatMapCompletable(eventFresh -> doHardRefreshCopy(eventOld, eventFresh))
                    .toSingleDefault(true)
                    .onErrorResumeNext(throwable -> doHardRefreshError(throwable));
        }
    }

    private synchronized Single<Component> executeFetchingComponent(Event event, Component component) {
        long eventId = event.getId();
        int componentType = component.getTypeId();
        long componentId = component.getId();

        // cases are component type ids
        switch (componentType) {
            case 27:
                return loadLobbyComponentCompletely(eventId, componentId)
                        .map(lobbyBlocks -> keepComponentWithList(component, lobbyBlocks));
            case 2:
                return loadSessionComponentCompletely(eventId, componentId)
                        .map(howToItems -> keepComponentWithSecondList(component, howToItems));
            case 3:
                return getMyAttendee(eventId)
                        .flatMap(attendee -> loadAttendeeComponentCompletely(eventId, componentId).toSingleDefault(attendee))
                        .map(attendee -> keepComponentWithAttendee(component, attendee));
            case 4:
                return getAnnouncements(eventId, componentId)
                        .map(announcements -> keepComponentWithThirdList(component, announcements));
            case 5:
                return getSocialAccounts(eventId, componentId)
                        .map(social -> keepComponentWithFourthList(component, social));
            case 9:
                return getWebItem(eventId, componentId)
                        .map(webItem -> keepComponentWithWebItem(component, webItem));
            case 10:
                return getMaps(eventId, componentId)
                        .map(maps -> keepComponentWithFifthList(component, maps));
            case 13:
                return getQrItem(eventId, componentId)
                        .map(qr -> keepComponentWithQrItem(component, qr));
            case 15:
                return getLiveStream(eventId, componentId)
                        .map(liveStreams -> keepComponentWithLiveStream(component, liveStreams));
            case 6:
            case 8:
            case 14:
                return loadItemComponentCompletely(eventId, componentId)
                        .map(realmItems -> keepComponentWithSixthList(component, realmItems));
            case 7:
                return getAttendeeSpecificForWall(eventId, componentId)
                        .toSingleDefault(component);
            // Unhandled types are logged and passed through as-is, so one unknown type does not fail the
            // whole event load.
            default:
                Logger.d(TAG, "loadEventCompletely: componentType was not fetched: componentType: " + componentType + " componentId: " + componentId);
                return Single.just(component);
        }
    }

    private Completable fetchBlockContents(long eventId, final long lobbyId, final List<LobbyBlock> lobbyBlocks) {
        return Single
                .<List<CompletableSource>>create(emitter -> fetchBlockContentsInto(lobbyBlocks, eventId, lobbyId, emitter))
                .flatMapCompletable(Completable::merge);
    }

    /**
     * Wraps the component conditions in one group so that, when the caller adds further conditions,
     * they apply to the whole OR chain. For example, components 4 and 7 give (componentId == 4 OR
     * componentId == 7).
     */
    private synchronized <T> RealmQuery<T> filterByComponentId(List<Component> componentList, RealmQuery<T> realmQuery) {
        realmQuery.beginGroup();

        if (ListUtils.isNotEmpty(componentList)) {
            int componentListSize = componentList.size();

            for (int index = 0; index < componentListSize; index++) {
                Component component = componentList.get(index);

                if (component != null) {
                    realmQuery.equalTo("componentId", component.getId());
                    // or() goes only between conditions and never after the last one, so the group is never
                    // left with a dangling OR.
                    if (index != componentListSize - 1) {
                        realmQuery.or();
                    }
                }
            }
        } else {
            // An empty or null list still puts a condition inside the group. The query then matches only
            // rows whose componentId is -1, not every row.
            realmQuery.equalTo("componentId", -1);
        }

        realmQuery.endGroup();

        return realmQuery;
    }

    private Single<List<AnnouncementListQuery.Node>> getAnnouncementListGraphQl(long eventId) {
        return announcementGraphQlServiceSingle
                .flatMap(announcementGraphQlService -> getAnnouncementListService(announcementGraphQlService))
                .flatMap(response -> logAnnouncementList(response));
    }

    /**
     * groups may be null.
     */
    private Single<CarbonArrayDocument<AttendeeJsonApi>> getAttendeeListJsonApi(String type, long eventId, String search, boolean sortById, @Nullable List<Group> groups, int page) {
        return eventServiceSingle
                .flatMap(eventService -> fetchAttendeeListJsonApi(eventId, type, search, sortById, groups, page, eventService));
    }

    private Completable getAttendeeSpecificForWall(long eventId, long componentId) {
        return eventServiceSingle
                .flatMap(eventService -> fetchAttendeeSpecificForWall(eventId, componentId, eventService))
                .flatMapCompletable(wallAttendeeSpecificResponse -> setAttendeeSpecificForWall(eventId, wallAttendeeSpecificResponse))
                .onErrorResumeNext(throwable -> onAttendeeSpecificForWallError(throwable));
    }

    private OnAsyncSetter<Realm> getAttendeeSpecificForWallAsyncSetter(CarbonObjectDocument<WallAttendeeSpecificJsonApi> wallAttendeeSpecificResponse, long eventId) {
        return new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm realm) {
                // Locks on this setter instance, not on the interactor.
                synchronized (this) {
                    WallAttendeeSpecificJsonApi wallAttendeeSpecific = wallAttendeeSpecificResponse.get();

                    if (wallAttendeeSpecific != null) {
                        ReportedPostIds reportedPostIds;
                        LikedPostIds likedPostIds;
                        CommentedPostIds commentedPostIds;
                        List<Long> toInsert;

                        // Each of the three id lists is handled the same way. An empty list is skipped.
                        // Otherwise the event's existing holder is reused, or a new one is made, and the ids
                        // are added to it. The holder is then written back.
                        toInsert = Arrays.asList(wallAttendeeSpecific.getReportedPostIds());
                        if (ListUtils.hasItems(toInsert)) {
                            reportedPostIds = WallHelper.getInteractedPostHolder(realm, ReportedPostIds.class, eventId);
                            if (reportedPostIds == null) {
                                reportedPostIds = new ReportedPostIds(eventId);
                            }
                            reportedPostIds.addInteractedPostIdList(toInsert);

                            RealmInteractorImpl.copyToRealmOrUpdateSync(reportedPostIds);
                        }

                        toInsert = Arrays.asList(wallAttendeeSpecific.getLikedPostIds());
                        if (ListUtils.hasItems(toInsert)) {
                            likedPostIds = WallHelper.getInteractedPostHolder(realm, LikedPostIds.class, eventId);
                            if (likedPostIds == null) {
                                likedPostIds = new LikedPostIds(eventId);
                            }
                            likedPostIds.addInteractedPostIdList(toInsert);

                            RealmInteractorImpl.copyToRealmOrUpdateSync(likedPostIds);
                        }

                        toInsert = Arrays.asList(wallAttendeeSpecific.getCommentedPostIds());
                        if (ListUtils.hasItems(toInsert)) {
                            commentedPostIds = WallHelper.getInteractedPostHolder(realm, CommentedPostIds.class, eventId);
                            if (commentedPostIds == null) {
                                commentedPostIds = new CommentedPostIds(eventId);
                            }
                            commentedPostIds.addInteractedPostIdList(toInsert);

                            RealmInteractorImpl.copyToRealmOrUpdateSync(commentedPostIds);
                        }
                    }
                }
            }
        };
    }

    private Completable getAttendeeSpecificItemExchangeList(long eventId, long componentId) {
        return eventServiceSingle
                .flatMap(eventService -> fetchAttendeeSpecificItemExchangeList(eventId, componentId, eventService))
                .flatMap(itemExchangeResponse -> saveItemExchanges(itemExchangeResponse))
                .ignoreElement()
                .onErrorResumeNext(throwable -> onAttendeeSpecificItemExchangeListError(throwable));
    }

    /**
     * Same query as getEventQuery except for the gathering type, "community" versus "event".
     */
    private Single<RealmQuery<Event>> getCommunityQuery(Realm realm) {
        return getEventQueryByGatheringType(realm, "community");
    }

    private <T extends RealmModel> RealmQuery<T> getComponentItemsQuery(Class<T> clazz, Realm realm, long componentId) {
        return realm
                .where(clazz)
                .equalTo("componentId", componentId);
    }

    private OnAsyncGetter<Single<RealmResults<Session>>, Realm> getComponentSessionsAsyncGetter(long componentId) {
        return new OnAsyncGetter<Single<RealmResults<Session>>, Realm>() {
            @Override
            public Single<RealmResults<Session>> onGet(Realm realm) {
                return getComponentSessions(realm, componentId);
            }
        };
    }

    private Single<RealmQuery<Event>> getCurrentAndUpcomingEventQuery(Realm realm) {
        return getEventLocationEndTimeQuery(realm)
                .flatMap(eventQuery -> filterCurrentAndUpcoming(eventQuery));
    }

    private ValueEventListener getDataSnapshotValueEventListener(SingleEmitter<DataSnapshot> emitter) {
        return new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                DatabaseException exception = databaseError.toException();
                Logger.e(TAG, "checkHardRefresh onCancelled: ", exception);
                // Errors are not emitted once the subscriber has disposed. Otherwise RxJava would route
                // them to its global error handler.
                if (!emitter.isDisposed()) {
                    emitter.onError(exception);
                }
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Logger.log(TAG, "checkHardRefresh onDataChange() called with: dataSnapshot = [" + dataSnapshot + "]");
                // A Single delivers only its first value, so later data changes on this listener do not
                // reach the subscriber.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(dataSnapshot);
                }
            }
        };
    }

    private OnAsyncSetter<Realm> getDeleteComponentAsyncSetter(long componentId) {
        return new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm realm) {
                // A component id with no stored component is a no-op.
                Component component = RealmInteractorImpl.getRealmObjectById(
                        realm,
                        Component.class,
                        componentId
                );

                if (component != null) {
                    RealmInteractorImpl.deleteCascade(realm, component);
                }
            }
        };
    }

    private ValueEventListener getDoGroupUpdateValueEventListener(SingleEmitter<DataSnapshot> emitter) {
        return new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                DatabaseException exception = databaseError.toException();
                Logger.e(TAG, "doGroupUpdate onCancelled: ", exception);
                // Skipped after disposal for the same reason as the hard-refresh listener: an error on a
                // disposed emitter would go to RxJava's global handler.
                if (!emitter.isDisposed()) {
                    emitter.onError(exception);
                }
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Logger.log(TAG, "doGroupUpdate onDataChange() called with: dataSnapshot = [" + dataSnapshot + "]");
                // Only the first snapshot reaches the Single's subscriber.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(dataSnapshot);
                }
            }
        };
    }

    /**
     * Path: event_dependent/<eventId>/hard_refresh under the given root.
     */
    private DatabaseReference getEventDependentHardRefreshReference(DatabaseReference rootReference, long eventId) {
        return rootReference
                .child("event_dependent")
                .child(String.valueOf(eventId))
                .child("hard_refresh");
    }

    /**
     * Path: notify_user/component under this event's event-dependent reference.
     */
    private DatabaseReference getEventDependentNotifyUserComponentReference(long eventId) {
        return getDatabaseReferenceEventDependentEventId(eventId)
                .child("notify_user")
                .child("component");
    }

    private OnAsyncGetter<Completable, RealTime> getEventDetailAsyncGetter() {
        return new OnAsyncGetter<Completable, RealTime>() {
            @Override
            public Completable onGet(RealTime realTime) {
                return Single
                        .<Boolean>create(emitter -> {
                            // Only events already stored locally get their detail refetched on a realtime
                            // change. An id unknown locally causes no network call.
                            try (Realm realm = Realm.getDefaultInstance()) {
                                Event event = RealmInteractorImpl.getRealmObjectById(realm, Event.class, realTime.getId());

                                // The Realm is closed when this block exits, so only the boolean leaves it, never
                                // the managed Event.
                                emitter.onSuccess(event != null);
                            }
                        })
                        .flatMapCompletable(eventExists -> {
                            if (eventExists) {
                                return getEventDetail(realTime.getId()).ignoreElement();
                            } else {
                                return Completable.complete();
                            }
                        });
            }
        };
    }

    private Single<CarbonArrayDocument<MidiEventJsonApi>> getEventListJsonApiPage(String pageLimit) {
        return eventServiceSingle
                .flatMap(eventService -> fetchEventListPage(pageLimit, eventService));
    }

    private OnAsyncGetter<Single<CarbonArrayDocument<MidiEventJsonApi>>, String> getEventListJsonApiPageAsyncGetter() {
        return new OnAsyncGetter<Single<CarbonArrayDocument<MidiEventJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<MidiEventJsonApi>> onGet(String pageLimit) {
                return getEventListJsonApiPage(pageLimit);
            }
        };
    }

    private Single<RealmQuery<Event>> getEventLocationEndTimeQuery(Realm realm) {
        return getEventQuery(realm)
                .flatMap(eventQuery -> filterByEventLocationEndTime(eventQuery));
    }

    private Single<RealmQuery<Event>> getEventQuery(Realm realm) {
        return getEventQueryByGatheringType(realm, "event");
    }

    private Single<RealmQuery<Event>> getEventQueryByGatheringType(Realm realm, String gatheringType) {
        return Single
                .create(emitter -> emitEventQueryByGatheringType(realm, gatheringType, emitter));
    }

    /**
     * greaterThan is strict. With a timestamp of 1000, a session ending at 1001 is included and one
     * ending at exactly 1000 is not.
     */
    private RealmQuery<Session> getEventSessionsAfterTimestampQuery(Realm realm, long timestamp) {
        // Sessions are sorted ascending with the same sort fields that the lobby session lists use.
        Pair<String[], Sort[]> sortDescriptors = getLobbySessionRealmSorter(Sort.ASCENDING);
        return realm
                .where(Session.class)
                .greaterThan("endTime", timestamp)
                .sort(sortDescriptors.first, sortDescriptors.second);
    }

    private OnAsyncGetter<Completable, RealTime> getEventsAsyncGetter() {
        return new OnAsyncGetter<Completable, RealTime>() {
            @Override
            public Completable onGet(RealTime realTime) {
                return getEvents().ignoreElement();
            }
        };
    }

    private Single<List<Event>> getFeaturedEventsSingle() {
        return eventServiceSingle
                .flatMap(eventService -> fetchFeaturedEventsJsonApi(eventService))
                .flatMap(eventResponse -> mapFeaturedEventsDocument(eventResponse));
    }

    /**
     * Only SESSION, ITEM and BANNER updates delete anything. For any other type objectToDelete stays
     * null and the realm is left unchanged.
     */
    private OnAsyncSetter<Realm> getHandleGroupIdsRealTimeAsyncSetter(final GroupIdsRealtime groupIdsRealtime, final GroupIdRealtimeUpdateType groupIdRealtimeUpdateType) {
        return new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm realm) {
                RealmModel objectToDelete = null;
                long id = groupIdsRealtime.getId();

                // Sessions and items are looked up by id alone. Banners are also matched on the event id
                // from the realtime payload.
                if (GroupIdRealtimeUpdateType.SESSION == groupIdRealtimeUpdateType) {
                    objectToDelete = SessionHelper.getSessionFromRealm(realm, id);
                } else if (GroupIdRealtimeUpdateType.ITEM == groupIdRealtimeUpdateType) {
                    objectToDelete = ListItemHelper.getItemFromRealm(realm, id);
                } else if (GroupIdRealtimeUpdateType.BANNER == groupIdRealtimeUpdateType) {
                    objectToDelete = realm.where(Banner.class)
                            .equalTo("eventId", groupIdsRealtime.getEventId())
                            .equalTo("id", id)
                            .findFirst();
                }

                if (objectToDelete != null) {
                    RealmInteractorImpl.deleteCascade(realm, objectToDelete);
                }
            }
        };
    }

    private Single<CarbonArrayDocument<ItemJsonApi>> getItemListJsonApiPage(String url) {
        return eventServiceSingle.flatMap(eventService -> fetchItemListJsonApiPage(url, eventService));
    }

    /**
     * Each fetched page goes through handleResponseForDifference under the "item" tag, scoped to
     * this event and component, before it is returned.
     */
    private OnAsyncGetter<Single<CarbonArrayDocument<ItemJsonApi>>, String> getItemListJsonApiPageAsyncGetter(
        long eventId, long componentId) {
        return new OnAsyncGetter<Single<CarbonArrayDocument<ItemJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<ItemJsonApi>> onGet(String url) {
                return getItemListJsonApiPage(url).flatMap(document -> EventHelper
                    .handleResponseForDifference(document, "item", eventId, componentId));
            }
        };
    }

    private Single<CarbonArrayDocument<LobbyBlockContentJsonApi>> getLobbyBlockContentListJsonApiPage(String url) {
        return eventServiceSingle
            .flatMap(eventService -> fetchLobbyBlockContentsPage(url, eventService));
    }

    /**
     * Lobby block content pages use the "lobby" tag and also carry lobbyId, so the difference
     * handling is scoped to one lobby.
     */
    private OnAsyncGetter<Single<CarbonArrayDocument<LobbyBlockContentJsonApi>>, String> getLobbyBlockContentListJsonApiPageAsyncGetter(
        long eventId, long componentId, long lobbyId) {
        return new OnAsyncGetter<Single<CarbonArrayDocument<LobbyBlockContentJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<LobbyBlockContentJsonApi>> onGet(String url) {
                return getLobbyBlockContentListJsonApiPage(url).flatMap(document -> EventHelper
                    .handleResponseForLobbyBlockDifference(document, "lobby", eventId,
                        componentId, lobbyId));
            }
        };
    }

    private Single<CarbonArrayDocument<LobbyBlockJsonApi>> getLobbyBlockListJsonApiPage(String url) {
        return eventServiceSingle
            .flatMap(eventService -> fetchLobbyBlocksPage(url, eventService));
    }

    /**
     * Lobby block pages use the "lobby" tag, scoped only to event and component.
     */
    private OnAsyncGetter<Single<CarbonArrayDocument<LobbyBlockJsonApi>>, String> getLobbyBlockListJsonApiPageAsyncGetter(
        long eventId, long componentId) {
        return new OnAsyncGetter<Single<CarbonArrayDocument<LobbyBlockJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<LobbyBlockJsonApi>> onGet(String url) {
                return getLobbyBlockListJsonApiPage(url).flatMap(document -> EventHelper
                    .handleResponseForDifference(document, "lobby", eventId, componentId));
            }
        };
    }

    private Single<List<Item>> getLobbyItemsFromContentList(List<LobbyBlockContentJsonApi> itemList) {
        return Single.create(e -> collectLobbyItems(itemList, e));
    }

    private Single<List<LiveStream>> getLobbyLiveStreamsFromContentList(List<LobbyBlockContentJsonApi> contentList) {
        return Single.create(e -> collectLobbyLiveStreams(contentList, e));
    }

    /**
     * All three keys sort in the same direction. id is the last tie-breaker, so sessions with
     * equal start and end times still come back in a fixed order.
     */
    private Pair<String[], Sort[]> getLobbySessionRealmSorter(Sort sort) {
        return Pair.create(new String[]{"startTime", "endTime", "id",}, new Sort[]{sort, sort, sort});
    }

    private Single<CarbonArrayDocument<MidiEventJsonApi>> getMyEventListJsonApiPage(String url) {
        return eventServiceSingle.flatMap(eventService -> fetchMyEventListPage(url, eventService));
    }

    /**
     * Unlike the item, session and lobby getters, pages here are returned without any difference
     * handling.
     */
    private OnAsyncGetter<Single<CarbonArrayDocument<MidiEventJsonApi>>, String> getMyEventListJsonApiPageAsyncGetter() {
        return new OnAsyncGetter<Single<CarbonArrayDocument<MidiEventJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<MidiEventJsonApi>> onGet(String url) {
                return getMyEventListJsonApiPage(url);
            }
        };
    }

    private Single<RealmQuery<Event>> getPastEventQuery(Realm realm) {
        return getEventLocationEndTimeQuery(realm)
            .flatMap(realmQuery -> pastEventsBeforeNow(realmQuery));
    }

    /**
     * Synchronized on this instance, like getUserId. Because the lock is reentrant, getUserId can
     * call this while holding it.
     */
    private synchronized Profile getProfile() {
        return SessionManager.getCurrentProfile();
    }

    /**
     * QA pages are returned as fetched, with no difference handling.
     */
    private OnAsyncGetter<Single<CarbonArrayDocument<QuestionJsonApi>>, String> getQaListJsonApiAsyncGetter() {
        return new OnAsyncGetter<Single<CarbonArrayDocument<QuestionJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<QuestionJsonApi>> onGet(String url) {
                return eventServiceSingle.flatMap(eventService -> eventService.getQaListJsonApi(url).singleOrError());
            }
        };
    }

    /**
     * lastId and sessionId may be null. eventId and itemId are always passed.
     */
    private Single<PaginationHolder<List<Question>>> getQuestionListPage(
        String url, long eventId, long itemId, @Nullable Long lastId, @Nullable Long sessionId) {
        return eventServiceSingle.flatMap(eventService -> fetchQuestionList(lastId, eventId, itemId,
                sessionId, url, eventService))
            .flatMap(document -> questionPage(document));
    }

    /**
     * Cascade-deletes every stored session of the event.
     */
    private OnAsyncSetter<Realm> getRefreshEventSessionsAsyncSetter(long eventId) {
        return new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm realm) {
                RealmInteractorImpl
                    .deleteCascade(realm, getEventSessionsQuery(realm, eventId).findAll());
            }
        };
    }

    /**
     * Cascade-deletes every stored Item of the component. Sessions of the same component are left
     * alone.
     */
    private OnAsyncSetter<Realm> getRefreshItemComponentAsyncSetter(long componentId) {
        return new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm realm) {
                RealmInteractorImpl.deleteCascade(realm,
                    getComponentItemsQuery(Item.class, realm, componentId).findAll());
            }
        };
    }

    /**
     * Cascade-deletes every stored Session of the component. Items of the same component are left
     * alone.
     */
    private OnAsyncSetter<Realm> getRefreshSessionComponentAsyncSetter(long componentId) {
        return new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm realm) {
                RealmInteractorImpl.deleteCascade(realm,
                    getComponentItemsQuery(Session.class, realm, componentId).findAll());
            }
        };
    }

    /**
     * Deletes everything stored locally for one component, choosing the member classes from the
     * component's type id. It expects to run inside a Realm write, since every branch deletes.
     */
    private OnAsyncSetter<Realm> getRemoveComponentMembersAsyncSetter(long componentId) {
        return new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm realm) {
                Component component = RealmInteractorImpl
                    .getRealmObjectById(realm, Component.class, componentId);
                // An unknown component id deletes nothing; it is only logged.
                if (component == null) {
                    Logger.m(TAG,"removeComponentMembers: component is null with id: " + componentId);
                    return;
                }
                int componentTypeId = component.getTypeId();
                long targetComponentId = component.getId();
                RealmResults<?> results;
                // Deletes the locally stored members of the component, depending on its type id
                switch (componentTypeId) {
                    // Reminders and attendee holders of the component are removed even when no
                    // sessions were found, because these calls sit outside the results check.
                    case 2:
                        results = getComponentItemsQuery(Session.class, realm, targetComponentId)
                              .findAll();
                        if (ListUtils.n(results)) {
                            RealmInteractorImpl.deleteCascade(realm, results);
                        }
                        ReminderHelper.deleteRemindersByComponent(realm, targetComponentId);
                        attendeeHolderInteractor.removeWholeComponentAttendeeHolders(realm, targetComponentId);
                        break;
                    case 4:
                        results = getComponentItemsQuery(Announcement.class, realm, targetComponentId)
                              .findAll();
                        if (ListUtils.n(results)) {
                            RealmInteractorImpl.deleteCascade(realm, results);
                        }
                        break;
                    case 10:
                        results = getComponentItemsQuery(Map.class, realm, targetComponentId).findAll();
                        if (ListUtils.n(results)) {
                            RealmInteractorImpl.deleteCascade(realm, results);
                        }
                        break;
                    // This type has no Realm rows of its own here; only its attendee holders are
                    // removed.
                    case 3:
                        attendeeHolderInteractor.removeWholeComponentAttendeeHolders(realm, targetComponentId);
                        break;
                    case 9:
                        results = getComponentItemsQuery(WebItem.class, realm, targetComponentId)
                              .findAll();
                        if (ListUtils.n(results)) {
                            RealmInteractorImpl.deleteCascade(realm, results);
                        }
                        break;
                    case 5:
                        results = getComponentItemsQuery(SocialAccount.class, realm, targetComponentId)
                              .findAll();
                        if (ListUtils.n(results)) {
                            RealmInteractorImpl.deleteCascade(realm, results);
                        }
                        break;
                    case 13:
                        results = getComponentItemsQuery(QrItem.class, realm, targetComponentId)
                              .findAll();
                        if (ListUtils.n(results)) {
                            RealmInteractorImpl.deleteCascade(realm, results);
                        }
                        break;
                    // Post ids are read before any post is deleted, since a deleted Realm object
                    // can no longer be read. The mini attendees tied to those posts ("post" type,
                    // same event) are removed first, then the posts.
                    case 7:
                        results = getComponentItemsQuery(Post.class, realm, targetComponentId)
                              .findAll();
                        if (ListUtils.n(results)) {
                            Long[] postIds = results.stream()
                                  .map(post -> ((Post) post).getId())
                                  .toArray(Long[]::new);

                            List miniAttendees = AttendeeHelper
                                  .getMiniAttendeeListFromRealm(realm, "post", postIds, component.getEventId());

                            if (ListUtils.n(miniAttendees)) {
                                RealmInteractorImpl.deleteCascade(realm, miniAttendees);
                            }

                            RealmInteractorImpl.deleteCascade(realm, results);
                        }
                        break;
                    // Only the contents of each block are removed, looked up by block id. The
                    // LobbyBlock results are never passed to deleteCascade in this branch.
                    case 27:
                        results = getComponentItemsQuery(LobbyBlock.class, realm, targetComponentId).findAll();
                        if (ListUtils.n(results)) {
                            for (Object block : RealmInteractorImpl.copyArrayListProperties(realm, results)) {
                                LobbyHelper.deleteBlockContents(((LobbyBlock) block).getId());
                            }
                        }
                        break;
                    case 6:
                    case 8:
                    case 14:
                        // Only categories with isNoLane false are deleted. No-lane categories of
                        // this component stay in Realm.
                        results = getComponentItemsQuery(Category.class, realm, targetComponentId)
                              .equalTo("isNoLane", Boolean.FALSE).findAll();
                        if (ListUtils.n(results)) {
                            RealmInteractorImpl.deleteCascade(realm, results);
                        }
                        // Item ids are collected before the items are deleted. MiniSpeaker rows
                        // are matched by the same ids, and lobby block contents by itemType "item"
                        // and itemId. Both are removed before the items so no content is left
                        // pointing at a deleted item.
                        results = getComponentItemsQuery(Item.class, realm, targetComponentId).findAll();
                        if (ListUtils.n(results)) {
                            List<Long> idList = new ArrayList<>();
                            for (Item item : (RealmResults<Item>) results) {
                                idList.add(item.getId());
                            }
                            Long[] itemList = idList.toArray(new Long[0]);
                            RealmResults<MiniSpeaker> miniSpeakerResults = realm.where(MiniSpeaker.class).in("id", itemList).findAll();
                            if (ListUtils.n(miniSpeakerResults)) {
                                RealmInteractorImpl.deleteCascade(realm, miniSpeakerResults);
                            }

                            RealmResults<LobbyBlockContent> lobbyBlockContentRealmResults = realm.where(LobbyBlockContent.class).equalTo("itemType", "item").in("itemId", itemList).findAll();
                            if (ListUtils.n(lobbyBlockContentRealmResults)) {
                                RealmInteractorImpl.deleteCascade(realm, lobbyBlockContentRealmResults);
                            }

                            RealmInteractorImpl.deleteCascade(realm, results);
                        }
                        break;
                    // Same pattern as items: lobby block contents with itemType "live_stream" that
                    // point at these streams are deleted first, then the streams themselves.
                    case 15:
                        results = getComponentItemsQuery(LiveStream.class, realm, targetComponentId).findAll();
                        if (ListUtils.n(results)) {
                            List<Long> livestreamList = new ArrayList<>();
                            for (LiveStream liveStream : (RealmResults<LiveStream>) results) {
                                livestreamList.add(liveStream.getId());
                            }
                            RealmResults<LobbyBlockContent> lobbyBlockContentResults = realm.where(LobbyBlockContent.class).equalTo("itemType", "live_stream").in("itemId", livestreamList.toArray(new Long[0])).findAll();
                            if (ListUtils.n(lobbyBlockContentResults)) {
                                RealmInteractorImpl.deleteCascade(realm, lobbyBlockContentResults);
                            }
                            RealmInteractorImpl.deleteCascade(realm, results);
                        }
                        break;
                    // Unlisted type ids (for example 1, 11 or 12) leave the stored members
                    // untouched and are only logged.
                    default:
                        Logger.d(TAG, "removeComponentMembers: componentType was not handled: " + componentTypeId + " componentId: " + targetComponentId);
                        break;
                }
            }
        };
    }

    private Single<CarbonArrayDocument<SessionJsonApi>> getSessionListJsonApiPage(String url) {
        return eventServiceSingle.flatMap(eventService -> fetchSessionListPage(url, eventService));
    }

    /**
     * Session pages use the "session" tag, scoped to event and component.
     */
    private OnAsyncGetter<Single<CarbonArrayDocument<SessionJsonApi>>, String> getSessionListJsonApiPageAsyncGetter(
        long eventId, long componentId) {
        return new OnAsyncGetter<Single<CarbonArrayDocument<SessionJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<SessionJsonApi>> onGet(String url) {
                return getSessionListJsonApiPage(url).flatMap(document -> EventHelper
                     .handleResponseForDifference(document, "session", eventId, componentId));
            }
        };
    }

    /**
     * Realm's between is inclusive and only endTime is tested. With a window of 100 to 200, a
     * session running 50 to 150 is returned, while one running 150 to 250 is not.
     */
    private RealmQuery<Session> getSessionsOfTimeframeQuery(Realm realm, long startTime, long endTime) {
        Pair<String[], Sort[]> sorter = getLobbySessionRealmSorter(Sort.ASCENDING);
        return realm.where(Session.class).between("endTime", startTime, endTime)
              .sort(sorter.first, sorter.second);
    }

    /**
     * Sorted by startTime only, so sessions that share a start time have no defined order between
     * them.
     */
    private RealmQuery<Session> getSessionsQuery(Realm realm) {
        return realm.where(Session.class).sort("startTime", Sort.ASCENDING);
    }

    /**
     * The term is a format string using the first argument. "v1/events/%1$s/items" with eventId 42
     * gives "v1/events/42/items".
     */
    private OnAsyncGetter<String, Void> getStringFormatterAsyncGetter(String term, long eventId) {
        return new OnAsyncGetter<String, Void>() {
            @Override
            public String onGet() {
                return String.format(term, eventId);
            }
        };
    }

    private Single<CarbonArrayDocument<ItemJsonApi>> getUnknownItemListJsonApi(String url) {
        return eventServiceSingle.flatMap(eventService -> fetchUnknownItemList(url, eventService));
    }

    /**
     * Pages for unknown items are returned as fetched, with no difference handling.
     */
    private OnAsyncGetter<Single<CarbonArrayDocument<ItemJsonApi>>, String> getUnknownItemListJsonApiAsyncGetter() {
        return new OnAsyncGetter<Single<CarbonArrayDocument<ItemJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<ItemJsonApi>> onGet(String url) {
                return getUnknownItemListJsonApi(url);
            }
        };
    }

    private Single<CarbonArrayDocument<SessionJsonApi>> getUnknownSessionListJsonApi(String url) {
        return eventServiceSingle.flatMap(eventService -> fetchUnknownSessionList(url, eventService));
    }

    /**
     * Pages for unknown sessions are returned as fetched, with no difference handling.
     */
    private OnAsyncGetter<Single<CarbonArrayDocument<SessionJsonApi>>, String> getUnknownSessionListJsonApiAsyncGetter() {
        return new OnAsyncGetter<Single<CarbonArrayDocument<SessionJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<SessionJsonApi>> onGet(String url) {
                return getUnknownSessionListJsonApi(url);
            }
        };
    }

    /**
     * The result depends on the profile SessionManager holds at call time; it is not cached here.
     */
    private synchronized long getUserId() {
        return getProfile().getUserId();
    }

    private Single<CarbonArrayDocument<PostJsonApi>> getWallPostListJsonApiPage(String url, long eventId,
          long componentId) {
        return eventServiceSingle.flatMap(eventService -> fetchWallPostListPage(eventId, componentId,
              url, eventService));
    }

    private Single<List<MidiEventJsonApi>> getWholeEventListJsonApi() {
        return Single.fromCallable(() -> eventListUrl())
          .flatMap(defaultList -> fetchWholeEventList(defaultList));
    }

    /**
     * Three steps run in order. The second receives sinceTime; the third receives the event and
     * component ids again.
     */
    private Single<List<ItemJsonApi>> getWholeItemListJsonApi(final long eventId,
          final long componentId, final long sinceTime) {
        return Single.fromCallable(() -> itemListUrl(eventId, componentId))
            .flatMap(defaultList -> itemListDifferenceUrl(sinceTime, defaultList))
            .flatMap(detachedList -> fetchWholeItemList(eventId, componentId, detachedList));
    }

    /**
     * Unlike the other whole-list loaders, this one also takes a type string and the lobby id.
     */
    private Single<List<LobbyBlockContentJsonApi>> getWholeLobbyBlockContentListJsonApi(
        final long eventId, final long componentId, final long lobbyId, String type, long sinceTime) {

        return Single.<String>create(emitter -> blockContentUrl(type, eventId, componentId,
                lobbyId, emitter))
            .flatMap(defaultList -> blockContentDifferenceUrl(sinceTime, defaultList))
            .flatMap(defaultList -> fetchWholeLobbyBlockContentList(eventId, componentId, lobbyId,
                defaultList));
    }

    private Single<List<LobbyBlockJsonApi>> getWholeLobbyBlockListJsonApi(final long eventId,
        final long componentId, final long sinceTime) {
        return Single.fromCallable(() -> lobbyBlockListUrl(eventId, componentId))
            .flatMap(defaultList -> lobbyBlockListDifferenceUrl(sinceTime, defaultList))
            .flatMap(detachedList -> fetchWholeLobbyBlockList(eventId, componentId, detachedList));
    }

    private Single<List<MidiEventJsonApi>> getWholeMyEventListJsonApi() {
        return Single.fromCallable(() -> myEventListUrl())
            .flatMap(defaultList -> fetchWholeMyEventList(defaultList));
    }

    private Single<List<SessionJsonApi>> getWholeSessionListJsonApi(final long eventId,
          final long componentId, long sinceTime) {
        return Single.fromCallable(() -> sessionListUrl(eventId, componentId))
          .flatMap(defaultList -> sessionListDifferenceUrl(sinceTime, defaultList))
          .flatMap(detachedList -> fetchWholeSessionList(eventId, componentId, detachedList));
    }

    /**
     * The url is passed on together with a getter that builds the event-scoped items path, so the
     * helper gets both.
     */
    private Single<List<ItemJsonApi>> getWholeUnknownItemListJsonApi(long eventId,
          String url) {
        return EventHelper.getWholeUnknownChildListJsonApi(url,
              getStringFormatterAsyncGetter("v1/events/%1$s/items", eventId),
              getUnknownItemListJsonApiAsyncGetter());
    }

    /**
     * Same as the item variant, but the getter builds the event-scoped sessions path.
     */
    private Single<List<SessionJsonApi>> getWholeUnknownSessionListJsonApi(long eventId,
          String url) {
        return EventHelper.getWholeUnknownChildListJsonApi(url,
              getStringFormatterAsyncGetter("v1/events/%1$s/sessions", eventId),
              getUnknownSessionListJsonApiAsyncGetter());
    }

    private Completable handleAccessAttemptResponse(CarbonBaseDocumentResponse response) {
        // Any error meta in the response fails the attempt with the response's code, title and
        // message. A response without error meta completes, whatever else it holds.
        if (response.getFirstErrorMetaJsonApi() != null) {
            return Completable.error(new OnPurposeException(response.getRetCode(), response.getRetTitle(),
                    response.getRetMessage()));
        }
        return Completable.complete();
    }

    private Single<List<LobbyBlockContent>> handleLobbyBlockContentListResponse(List<LobbyBlockContentJsonApi> list) {
        // Building inside fromCallable defers the conversion to subscription, so a conversion
        // failure arrives as an error on the Single rather than being thrown to the caller.
        return Single.fromCallable(() -> lobbyBlockContentsFromJson(list))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    private Single<List<LobbyBlockContent>> handleLobbyBlockItemContentListResponse(List<LobbyBlockContentJsonApi> list) {
        // Items are written to Realm before the contents are built and stored, because andThen
        // subscribes to the content chain only after the item write completes. A failed item write
        // skips the content write.
        return getLobbyItemsFromContentList(list).flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync).ignoreElement()
                .andThen(handleLobbyBlockContentListResponse(list));
    }

    private Single<List<LobbyBlock>> handleLobbyBlockListResponse(List<LobbyBlockJsonApi> list) {
        // Unlike the content handler, Single.just converts the list right away when this method is
        // called. A conversion failure is thrown to the caller, not signalled on the Single.
        return Single.just(LobbyBlock.fromJsonApi(list)).flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    private Single<List<LobbyBlockContent>> handleLobbyBlockLiveStreamContentListResponse(List<LobbyBlockContentJsonApi> list) {
        // Live streams are stored before the block contents, in the same order as the item
        // variant. A failed live stream write skips the content write.
        return getLobbyLiveStreamsFromContentList(list).flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync).ignoreElement()
                .andThen(handleLobbyBlockContentListResponse(list));
    }

    private Single<List<LobbyBlockContent>> handleLobbyBlockSessionContentListResponse(List<LobbyBlockContentJsonApi> list) {
        return Single.<List<Session>>create(emitter -> collectBlockSessions(list, emitter))
                .flatMap(list1 -> updateSessionListFromRealmForBlocks(list1))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync).ignoreElement()
                .andThen(handleLobbyBlockContentListResponse(list));
    }

    /**
     * Builds the change listeners for the realtime data of the given event.
     *
     * @param eventId Event ID
     *
     * @return The list.
     */
    private synchronized List<Single<Boolean>> initChangeListenerList(long eventId, boolean isReadAtFirst) {
        // One Single per entity type is collected. isReadAtFirst and the user id are handed
        // unchanged to every listener.
        ArrayList<Single<Boolean>> list = new ArrayList<>();
        // Types listen on different nodes of the same event: the unversioned root, or the v4, v5
        // and v6 nodes. Each listener below picks its node.
        final DatabaseReference ref = getDatabaseReferenceEventDependentEventId(eventId);
        final DatabaseReference refV4 = getDatabaseReferenceEventDependentEventId(eventId, "v4");
        final DatabaseReference refV5 = getDatabaseReferenceEventDependentEventId(eventId, "v5");
        final DatabaseReference refV6 = getDatabaseReferenceEventDependentEventId(eventId, "v6");

        // In each listener, the first callback refetches the whole collection for the event and
        // the second reacts to a single changed record. Passing null for the first means no
        // collection-wide refetch.
        addSingleList(list, eventId, Announcement.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("announcement"),
            Announcement.class,
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    return getAnnouncements(realTime.getEventId(),
                            realTime.getComponentId()).ignoreElement();
                }
            },
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    return getAnnouncement(realTime.getEventId(),
                            realTime.getComponentId(), realTime.getId()).ignoreElement();
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Post.class, RealTimeManager.addItemChangeListenersCompletable(refV4.child("post"),
            Post.class, CreatedAtRealtime.class,
            new OnAsyncGetter<Completable, CreatedAtRealtime>() {
                @Override
                public Completable onGet(CreatedAtRealtime createdAtRealtime) {
                    // The component's stored members are removed before the posts are fetched
                    // again, so the stored list matches the new fetch rather than being merged
                    // into old rows. Swapping the order would let the removal wipe the fresh
                    // posts.
                    return removeComponentWithItsMembers(createdAtRealtime.getComponentId())
                        .andThen(getPostList("", createdAtRealtime.getEventId(),
                                createdAtRealtime.getComponentId()
                        )).ignoreElement();
                }
            },
            new OnAsyncGetter<Completable, CreatedAtRealtime>() {
                @Override
                public Completable onGet(CreatedAtRealtime createdAtRealtime) {
                    // A change to one post only posts a timestamp event on the bus. The post
                    // itself is not fetched again here.
                    return Completable.create(emitter -> {
                        postBusEvent(new PostTimestampEvent(createdAtRealtime));
                        emitter.onComplete();
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Comment.class, RealTimeManager.addItemChangeListenersCompletable(refV4.child("comment"),
            Comment.class, CommentCreatedAtRealtime.class,
            null,
            new OnAsyncGetter<Completable, CommentCreatedAtRealtime>() {
                @Override
                public Completable onGet(CommentCreatedAtRealtime commentCreatedAtRealtime) {
                    // A comment change only posts a timestamp event. No comment is fetched or
                    // stored here.
                    return Completable.create(emitter -> {
                        postBusEvent(new CommentTimestampEvent(commentCreatedAtRealtime));
                        emitter.onComplete();
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        // This entry is registered under PostComment while the listener is typed on Post. Only the
        // comment count of the stored post is touched.
        addSingleList(list, eventId, PostComment.class, RealTimeManager.addItemChangeListenersCompletable(refV4.child("post_comment"),
            Post.class, PostComment.class,
            null,
            new OnAsyncGetter<Completable, PostComment>() {
                @Override
                public Completable onGet(PostComment postComment) {
                    return RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                        @Override
                        public void onObjectResult(Realm result) {
                            // A comment count only updates a post that is already in Realm. When
                            // the post is not stored, the change is dropped and nothing is
                            // fetched.
                            Post post = RealmInteractorImpl.getAndCopyFromRealmById(result, Post.class, postComment.getId());
                            // The lookup returns a copy, so the new count reaches Realm only
                            // through the write below.
                            if (post != null) {
                                post.setCommentCount(postComment.getCommentCount());
                                RealmInteractorImpl.copyToRealmOrUpdateSync(post);
                            }
                        }
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, PostLike.class, RealTimeManager.addItemChangeListenersCompletable(refV4.child("post_like"),
            Post.class, PostLike.class,
            null,
            new OnAsyncGetter<Completable, PostLike>() {
                @Override
                public Completable onGet(PostLike postLike) {
                    return RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                        @Override
                        public void onObjectResult(Realm result) {
                            // A like change updates only the like count of a stored post. A post
                            // missing from Realm is ignored.
                            Post post = RealmInteractorImpl.getAndCopyFromRealmById(result, Post.class, postLike.getId());
                            if (post != null) {
                                post.setLikeCount(postLike.getLikeCount());
                                RealmInteractorImpl.copyToRealmOrUpdateSync(post);
                            }
                        }
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Session.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("session"),
            Session.class, GroupIdsRealtime.class,
            null,
            new OnAsyncGetter<Completable, GroupIdsRealtime>() {
                @Override
                public Completable onGet(GroupIdsRealtime groupIdsRealtime) {
                    // Session changes carry group ids and go through the shared group id handling
                    // for the SESSION type.
                    return handlGroupIdsRealtimeTask(groupIdsRealtime, GroupIdRealtimeUpdateType.SESSION);
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, SessionJoin.class, RealTimeManager.addItemChangeListenersCompletable(refV4.child("session_join"),
            Session.class, SessionJoin.class,
            null,
            new OnAsyncGetter<Completable, SessionJoin>() {
                @Override
                public Completable onGet(SessionJoin sessionJoin) {
                    return RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                        @Override
                        public void onObjectResult(Realm result) {
                            // The attendee count patches a stored session only. A session missing
                            // from Realm is neither created nor fetched.
                            Session session = RealmInteractorImpl.getAndCopyFromRealmById(result, Session.class, sessionJoin.getId());
                            if (session != null) {
                                session.setAttendeeCount(sessionJoin.getAttendeeCount());
                                RealmInteractorImpl.copyToRealmOrUpdateSync(session);
                            }
                        }
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, SessionRating.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("session_rating"),
            Session.class, SessionRating.class,
            null,
            new OnAsyncGetter<Completable, SessionRating>() {
                @Override
                public Completable onGet(SessionRating sessionRating) {
                    return RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                        @Override
                        public void onObjectResult(Realm result) {
                            // Average rating and rating count are written together in one save, so
                            // the stored session never holds one without the other.
                            Session session = RealmInteractorImpl.getAndCopyFromRealmById(result, Session.class,
                                    sessionRating.getId());
                            if (session != null) {
                                session.setAverageRating(sessionRating.getAverageRating());
                                session.setRatingCount(sessionRating.getRatingCount());
                                RealmInteractorImpl.copyToRealmOrUpdateSync(session);
                            }
                        }
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, SessionDetailRealtime.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("session_detail"),
            Session.class, SessionDetailRealtime.class,
            null,
            new OnAsyncGetter<Completable, SessionDetailRealtime>() {
                @Override
                public Completable onGet(SessionDetailRealtime sessionDetail) {
                    return RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                        @Override
                        public void onObjectResult(Realm result) {
                            // Chat, polling and Q&A flags are copied as sent. Only the custom tab
                            // fields are normalised below.
                            Session session = RealmInteractorImpl.getAndCopyFromRealmById(result, Session.class,
                                    sessionDetail.getId());
                            if (session != null) {
                                session.setChatEnabled(sessionDetail.isChatEnabled());
                                session.setPollingEnabled(sessionDetail.isPollingEnabled());
                                session.setQaEnabled(sessionDetail.isQaEnabled());


                                boolean customTabEnabled = sessionDetail.isCustomTabEnabled();
                                List<CustomTab> customTabs = sessionDetail.getCustomTabData();
                                // Custom tabs stay on only when the flag is set and the list has
                                // at least one tab. A set flag with an empty or null list turns
                                // tabs off and clears them, so an enabled session never holds an
                                // empty tab list.
                                if (customTabEnabled && ListUtils.isNotEmpty(customTabs)) {
                                    session.setCustomTabEnabled(true);
                                    session.setCustomTabs(customTabs);
                                } else {
                                    session.setCustomTabEnabled(false);
                                    session.setCustomTabs(null);
                                }

                                RealmInteractorImpl.copyToRealmOrUpdateSync(session);
                            }
                        }
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Component.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("component"),
            Component.class,
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    // A change to the whole collection fetches every component of the event again.
                    // Type-13 components then trigger one more fetch each.
                    return getComponents(realTime.getEventId()).flatMapCompletable(components -> {
                        // components of type 13 are fetched again together with their event
                        List<Single<Component>> fetchings = new ArrayList<>();
                        for (Component component : components) {
                            if (13 == component.getTypeId()) {
                                Event event = component.getEvent();
                                if (event != null) {
                                    fetchings.add(executeFetchingComponent(event, component));
                                }
                            }
                        }
                        if (ListUtils.isNotEmpty(fetchings)) {
                            // Reached only when at least one type-13 component with a non-null
                            // event was found.
                            return Single.concat(fetchings).lastOrError().ignoreElement();
                        }
                        // An empty fetch list finishes here without waiting on anything.
                        return Completable.complete();
                    });
                }
            },
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    // A single changed component is fetched by id. Only a type-13 component with
                    // an event is fetched again, and that result is discarded by ignoreElement.
                    return getComponent(realTime.getEventId(), realTime.getId())
                            .flatMap(component -> {
                                // Components of any other type, or of type 13 with no event, are
                                // passed through as fetched.
                                if (13 == component.getTypeId()) {
                                    Event event = component.getEvent();
                                    if (event != null) {
                                        return executeFetchingComponent(event, component);
                                    }
                                }

                                return Single.just(component);
                            }).ignoreElement();
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, ComponentNotify.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("notify_user").child("component"),
            ComponentNotify.class,
            null,
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    // Nothing is fetched here. The bus event is posted only when the change asks
                    // to notify the user and the component is already known to ComponentHelper,
                    // when the returned Completable runs (outside RealTimeManager's lock, as the
                    // post and comment getters post theirs). The callback completes in every case.
                    return Completable.create(emitter -> {
                        if (realTime.isNotifyUser()) {
                            Component component = ComponentHelper.getComponent(realTime.getId());
                            if (component != null) {
                                postBusEvent(new UpdateComponentEvent(component, false, true));
                            }
                        }
                        emitter.onComplete();
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Attendee.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("attendee"),
            Attendee.class,
            null,
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    // An attendee of the event changed: my own attendee record is fetched and
                    // stored again, which is where a ban shows.
                    return getMyAttendee(realTime.getEventId()).ignoreElement();
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Item.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("item"),
            Item.class, GroupIdsRealtime.class,
            null,
            new OnAsyncGetter<Completable, GroupIdsRealtime>() {
                @Override
                public Completable onGet(GroupIdsRealtime groupIdsRealtime) {
                    // Item changes carry group ids and go through the same group id handling as
                    // sessions, under the ITEM type.
                    return handlGroupIdsRealtimeTask(groupIdsRealtime, GroupIdRealtimeUpdateType.ITEM);
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Track.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("track"),
            Track.class,
            null,
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    // Track changes are accepted and complete at once. No track is fetched or
                    // stored here.
                    return Completable.complete();
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Category.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("category"),
                Category.class,
                null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        // Category changes complete at once without fetching.
                        return Completable.complete();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Region.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("region"),
                Region.class,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        // A change to the whole region collection refetches every region of the
                        // event.
                        return getRegions(realTime.getEventId()).ignoreElement();
                    }
                },
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        return getRegion(realTime.getEventId(), realTime.getId()).ignoreElement();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, SocialAccount.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("social_account"),
                SocialAccount.class,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        // The social account collection is fetched for the component named in the
                        // change, not for the whole event.
                        return getSocialAccounts(realTime.getEventId(), realTime.getComponentId()).ignoreElement();
                    }
                },
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime socialAccount) {
                        return getSocialAccount(socialAccount.getEventId(),
                                socialAccount.getComponentId(), socialAccount.getId()).ignoreElement();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, WebItem.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("web_item"),
                WebItem.class,
                null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime webItem) {
                        // Web items are fetched per component. The changed record's id is not
                        // used.
                        return getWebItem(webItem.getEventId(), webItem.getComponentId()).ignoreElement();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, LiveStream.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("live_stream"),
                LiveStream.class,
                null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime webItem) {
                        // A live stream change refetches by event and component only.
                        return getLiveStream(webItem.getEventId(), webItem.getComponentId()).ignoreElement();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Map.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("map"),
                Map.class,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime webItem) {
                        // Maps are fetched per component for a collection change, and by map id
                        // for a single change.
                        return getMaps(webItem.getEventId(), webItem.getComponentId()).ignoreElement();
                    }
                },
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        return getMap(realTime.getEventId(), realTime.getComponentId(),
                                realTime.getId()).ignoreElement();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Banner.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("banner"),
                Banner.class, GroupIdsRealtime.class,
                new OnAsyncGetter<Completable, GroupIdsRealtime>() {
                    @Override
                    public Completable onGet(GroupIdsRealtime realTime) {
                        // A collection change refetches all banners of the event.
                        return getBanners(realTime.getEventId()).ignoreElement();
                    }
                },
                new OnAsyncGetter<Completable, GroupIdsRealtime>() {
                    @Override
                    public Completable onGet(GroupIdsRealtime input) {
                        // Single banner changes go through the group id handling. The getter
                        // supplies a fetch of that one banner by id for the handler to run.
                        return handlGroupIdsRealtimeTask(input, GroupIdRealtimeUpdateType.BANNER,
                                new OnAsyncGetter<Completable, Void>() {
                            @Override
                            public Completable onGet() {
                                return getBanner(input.getEventId(), input.getId()).ignoreElement();
                            }
                        });
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, LobbyBlock.class, RealTimeManager.addItemChangeListenersCompletable(refV5.child("block"),
                LobbyBlock.class,
                null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime webItem) {
                        // Block changes complete at once. The blocks are not fetched from here.
                        return Completable.complete();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, LobbyBlockContent.class, RealTimeManager.addItemChangeListenersCompletable(refV5.child("block_content"),
                LobbyBlockContent.class,
                null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime webItem) {
                        // Block content changes are likewise accepted with no fetch.
                        return Completable.complete();
                    }
                },
                getUserId(), isReadAtFirst
        ));

        return list;
    }

    private void emitReferenceAfterReadAtFirst(long eventId, DatabaseReference dbRefEventTimestamp,
            SingleEmitter<DatabaseReference> emitter) throws Throwable {
        // The flag is set before the reference is emitted, so anything reacting to the emission
        // already sees the event marked as read. If this throws, Single.create delivers the
        // throwable as an error and nothing is emitted.
        setReadAtFirst(eventId);

        emitter.onSuccess(dbRefEventTimestamp);
    }

    private SingleSource<DatabaseReference> getReferenceWhenReady(boolean readAtFirst, long eventId,
            DatabaseReference dbRefEventTimestamp) throws Throwable {
        Single<DatabaseReference> single;
        // When readAtFirst is true, the reference is emitted at once after marking the event.
        if (readAtFirst) {
            single = Single.create(emitter -> emitReferenceAfterReadAtFirst(eventId, dbRefEventTimestamp, emitter));
        } else {
            // otherwise the reference is emitted after a two second delay
            single = Completable.timer(2L, TimeUnit.SECONDS, Schedulers.computation()).andThen(Single.just(dbRefEventTimestamp));
        }

        return single;
    }

    private CompletableSource addEventDependentChangeListenersCompletable(long eventId, boolean focusedEvent,
                                                                          DatabaseReference databaseReferenceEventDependent) throws Throwable {
        return Single.concat(initChangeListenerList(eventId, focusedEvent)).lastOrError().ignoreElement();
    }

    /**
     * NoSuchElementException is treated as "nothing to listen to" and completes normally; any
     * other error fails the Completable.
     */
    private CompletableSource addEventDependentChangeListenersError(Throwable throwable) throws Throwable {
        Logger.e(TAG, "addEventDependentChangeListenersAsync apply: ", throwable);
        if (throwable instanceof NoSuchElementException)
            return Completable.complete();
        return Completable.error(throwable);
    }

    private void addEventDependentChangeListenersEmit(long eventId, SingleEmitter<DatabaseReference> emitter) throws Throwable {
        emitter.onSuccess(getDatabaseReferenceEventDependent()
                .child(String.valueOf(eventId)));
    }

    /**
     * As with event-dependent listeners, NoSuchElementException completes normally and other
     * errors propagate.
     */
    private CompletableSource addGlobalChangeListenersError(Throwable throwable) throws Throwable {
        Logger.e(TAG, "addGlobalChangeListeners apply: ", throwable);
        if (throwable instanceof NoSuchElementException)
            return Completable.complete();
        return Completable.error(throwable);
    }

    /**
     * Nothing happens when no RealmMyEvents record is stored. The contains check keeps an event
     * from being listed twice.
     */
    private static void addMyEventsToRealm(Event event, Realm realm) {
        RealmMyEvents entity = RealmInteractorImpl.getLastObject(realm, RealmMyEvents.class);
        if (entity != null) {
            List<Event> events = entity.getEvents();
            if (events == null) {
                events = new RealmList<>();
            }
            if (!events.contains(event)) {
                events.add(event);
            }
        }
    }

    private Boolean addSingleListWillContinue(long eventId, Class inputClass) throws Exception {
        return willContinue(eventId, inputClass);
    }

    /**
     * removeEventId runs before the error is re-emitted, and the caller still receives the
     * failure.
     */
    private CompletableSource addSingleListError(long eventId, Class inputClass, Throwable throwable) throws Throwable {
        Logger.e(TAG, "addSingleList eventId: " + eventId + " inputClass: " + inputClass + "apply: ", throwable);
        removeEventId(eventId, inputClass);
        return Completable.error(throwable);
    }

    private SingleSource addSingleListAfterCheck(Completable completable, long eventId, Class inputClass, Boolean launchNewChangeListener) throws Throwable {
        // When a listener is already registered, the given Completable is never subscribed and
        // true is returned at once.
        if (launchNewChangeListener) {
            return completable.onErrorResumeNext(throwable -> addSingleListError(eventId, inputClass, throwable))
                    .toSingleDefault(true);
        } else {
            Logger.d(TAG, "addSingleList: change listener ALREADY ADDED to eventId: " + eventId
                    + " inputClass: " + inputClass);
            return Single.just(true);
        }
    }

    /**
     * A positive session id takes priority over a live stream id. Null or non-positive ids fall
     * through, so sessionId 0 with liveStreamId 5 posts to the live stream, and neither being
     * positive posts at component level.
     */
    private static SingleSource<CarbonObjectDocument<QuestionJsonApi>> askQuestionService(String question, boolean post, Long sessionId, long eventId, long attendeeId, Long liveStreamId, EventService service) throws Throwable {
        QARequest qaRequest = new QARequest(question, post);
        if (sessionId != null && sessionId > 0) {
            return service.postSessionQAJsonApi(eventId, attendeeId, sessionId, qaRequest).singleOrError();
        } else if (liveStreamId != null && liveStreamId > 0) {
            return service.postLiveStreamQAJsonApi(eventId, attendeeId, liveStreamId, qaRequest).singleOrError();
        } else {
            return service.postComponentQAJsonApi(eventId, attendeeId, qaRequest).singleOrError();
        }
    }

    /**
     * A throw inside this mapper reaches subscribers as an error signal, the same as Single.error.
     */
    private static SingleSource askQuestionMap(CarbonObjectDocument response) throws Throwable {
        QuestionJsonApi questionJsonApi = (QuestionJsonApi) response.get();
        Question question = Question.fromJsonApi(questionJsonApi);
        if (question == null) {
            throw new RuntimeException("Question in the response is null");
        }
        return Single.just(question);
    }

    private static SingleSource<CarbonObjectDocument<VersionCheckJsonApi>> checkAppVersionService(EventService service) throws Throwable {
        return service.checkAppVersion(CarbonAppInfoHelper.getAppId()).singleOrError();
    }

    /**
     * A document without a payload becomes a NullPointerException error instead of a null
     * emission.
     */
    private static SingleSource<VersionCheckJsonApi> checkAppVersionDocument(CarbonObjectDocument response) throws Throwable {
        VersionCheckJsonApi versionCheckJsonApi = (VersionCheckJsonApi) response.get();
        if (versionCheckJsonApi == null) {
            return Single.error(new NullPointerException("versionCheckJsonApi is null"));
        }
        return Single.just(versionCheckJsonApi);
    }

    // Emits the store url when the installed version is older than the minimum, otherwise an empty string
    private SingleSource<String> checkAppVersionResult(VersionCheckJsonApi versionCheckJsonApi) throws Throwable {
        Version version = versionCheckJsonApi.getVersion();
        if (version != null) {
            String minAppVersion = version.getMinAndroidVersion();
            String appVersion = AppInfoHelper.getVersionName();
            Logger.log(TAG, "checkAppVersion: minVersion: " + minAppVersion + " appVersion: " + appVersion);
            // The check is skipped in developing builds and when either version string is empty;
            // every skipped path emits an empty string.
            if (!ResourceHelper.getBoolean(R.bool.is_developing) && TextUtilsFrame.isNotEmpty(minAppVersion) && TextUtilsFrame.isNotEmpty(appVersion)) {
                // Only a comparison result of exactly 1 returns the store url; any other result
                // counts as up to date.
                if (TextUtilsFrame.compareVersions(minAppVersion, appVersion) == 1) {
                    return Single.just(version.getPlayStoreUrl());
                } else {
                    return Single.just("");
                }
            }
        }
        return Single.just("");
    }

    private SingleSource checkAppVersionError(Throwable throwable) throws Throwable {
        Logger.e(TAG, "checkAppVersion: apply: ", throwable);
        // Offline and server errors resolve to an empty string, so the version check never blocks
        // on them; other errors still fail the Single.
        if (OfflineErrorManager.isOfflineError(throwable) || InternalServerErrorManager.checkIfServerError(throwable)) {
            return Single.just("");
        }
        return Single.error(throwable);
    }

    // Stores each result in the next free slot of the shared array
    private void checkGroupUpdateStore(boolean[] fetchNewList, int[] indexArray, Boolean fetchNew) throws Throwable {
        // Locking on this makes reading the slot index, writing into it and advancing it one
        // atomic step, so results arriving from different threads never land in the same slot.
        // indexArray[0] must stay below fetchNewList.length, or the write throws
        // ArrayIndexOutOfBoundsException. A null fetchNew throws on unboxing.
        synchronized (this) {
            fetchNewList[indexArray[0]] = fetchNew;
            indexArray[0] = indexArray[0] + 1;
        }
    }

    /**
     * The true in the pair marks that a new event detail was fetched.
     */
    private static SingleSource checkGroupUpdateEvent(Event event) throws Throwable {
        return Single.just(new Pair<>(true, event));
    }

    /**
     * Any single true entry triggers a detail fetch. An all-false or empty array yields (false,
     * null).
     */
    private SingleSource checkGroupUpdateFetch(boolean[] fetchNewList, long eventId, Boolean isFetchComplete) throws Throwable {
        boolean fetchNew = false;
        for (boolean listEntry : fetchNewList) {
            if (listEntry) {
                fetchNew = true;
                break;
            }
        }
        Logger.log(TAG, "checkGroupUpdate: fetchNew: " + fetchNew);
        if (!fetchNew) {
            return Single.just(new Pair<>(false, null));
        } else {
            return getEventDetail(eventId).flatMap(event -> checkGroupUpdateEvent(event));
        }
    }

    /**
     * The user-dependent reference is tried only after the first check returned false. With no
     * stored profile, that false is passed through unchanged.
     */
    private SingleSource checkHardRefreshProfile(long eventId, OnAsyncSetter onProgress, Boolean success) throws Throwable {
        if (!success) {
            Profile profile = getProfile();
            if (profile != null) {
                String userId = String.valueOf(profile.getUserId());
                DatabaseReference reference = getDatabaseReferenceUserDependent().child(userId);
                return checkHardRefresh(eventId, reference, onProgress);
            }
        }
        return Single.just(success);
    }

    private void checkHardRefreshEmit(DatabaseReference databaseReference, Long localLastUpdateTime, SingleEmitter snapEmitter) throws Throwable {
        // localLastUpdateTime is unboxed here, so a null throws NullPointerException. The bound is
        // one above the local time; for example, 1000 gives 1001.0.
        databaseReference.child("set").child("single_item")
                .orderByChild("last_updated_at")
                .startAt(localLastUpdateTime + 1.0)
                .addListenerForSingleValueEvent(getDataSnapshotValueEventListener(snapEmitter));
    }

    private SingleSource<DataSnapshot> checkHardRefreshReference(DatabaseReference databaseReference, Long localLastUpdateTime) throws Throwable {
        return Single.create(snapEmitter -> checkHardRefreshEmit(databaseReference, localLastUpdateTime, snapEmitter));
    }

    private static void checkHardRefreshWrite(Boolean result, RealTime realTime, DatabaseReference databaseReference, long localLastUpdateTime, SingleEmitter boolEmitter) throws Throwable {
        // The local board is written only after a successful refresh, but the emitter reports the
        // result in both cases.
        if (result) {
            RealTimeManager.setUserBoardToLocal(databaseReference, realTime.getLastUpdatedAt(), localLastUpdateTime);
        }
        boolEmitter.onSuccess(result);
    }

    private static SingleSource<Boolean> checkHardRefreshRealTime(RealTime realTime, DatabaseReference databaseReference, long localLastUpdateTime, Boolean success) throws Throwable {
        return Single.create(boolEmitter -> checkHardRefreshWrite(success, realTime, databaseReference, localLastUpdateTime, boolEmitter));
    }

    private SingleSource checkHardRefreshTime(long eventId, OnAsyncSetter<EventProgress> onProgress, DatabaseReference databaseReference, long localLastUpdateTime, RealTime realTime) throws Throwable {
        Logger.log(TAG, "checkHardRefresh: getObject: " + realTime);
        return doHardRefresh(eventId, onProgress)
                .flatMap(result -> checkHardRefreshRealTime(realTime, databaseReference,
                        localLastUpdateTime, result));
    }

    // Only the last child of the snapshot is used
    private SingleSource checkHardRefreshSnapshot(long eventId, OnAsyncSetter<EventProgress> onProgress, DatabaseReference databaseReference, long localLastUpdateTime, DataSnapshot dataSnapshot) throws Throwable {
        // An empty snapshot yields false without running a hard refresh.
        if (dataSnapshot.getChildrenCount() > 0) {
            DataSnapshot lastChild = null;
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                lastChild = child;
            }
            return RealTimeManager.getObject(lastChild, RealTime.class)
                    .flatMap(realTime -> checkHardRefreshTime(eventId, onProgress, databaseReference,
                            localLastUpdateTime, realTime));
        } else {
            return Single.just(false);
        }
    }

    private static void checkHasCommunityEmit(Boolean hasCommunity, CompletableEmitter navigateEmitter) throws Throwable {
        // The community flag is stored and the bus event posted only when the value actually
        // changes.
        if (EventHelper.hasCommunity() != hasCommunity) {
            EventHelper.setHasCommunity(hasCommunity);
            postBusEvent(new UpdateCommunityExistenceEvent(hasCommunity));
            navigateEmitter.onComplete();
        }
        navigateEmitter.onComplete();
    }

    private static CompletableSource checkHasCommunitySource(Boolean hasCommunity) throws Throwable {
        return Completable.create(navigateEmitter -> checkHasCommunityEmit(hasCommunity, navigateEmitter));
    }

    private static SingleSource<CarbonBaseDocumentResponse> contactPlannerService(long eventId, ContactPlannerRequest contactPlannerRequest, EventService service) throws Throwable {
        return service.contactPlanner(eventId, contactPlannerRequest).singleOrError();
    }

    // Collects removals for stored events that are no longer among the user's events
    private void deleteDeprecatedEventsEmit(SingleEmitter<List<CompletableSource>> completableListEmitter) throws Throwable {
        List<CompletableSource> sourceList = new ArrayList<>();
        // The removal sources are built while this Realm is open, and it closes before the list is
        // emitted at the end.
        try(Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Event> events = realm.where(Event.class).findAll();
            // When no RealmMyEvents record exists, or its event list is empty, every stored event
            // is queued for removal.
            if (ListUtils.isNotEmpty(events)) {
                RealmMyEvents entity = RealmInteractorImpl.getLastObject(realm, RealmMyEvents.class);
                if (entity != null) {
                    List<Event> myEvents = entity.getEvents();
                    if (ListUtils.isNotEmpty(myEvents)) {
                        for (Event event : events) {
                            if (!myEvents.contains(event)) {
                                long eventId = event.getId();
                                sourceList.add(removeEventCompletely(eventId));
                            }
                        }
                        // The early return keeps the fallback loop below from also queuing events
                        // the user still has.
                        completableListEmitter.onSuccess(sourceList);
                        return;
                    }
                }
                for (Event event : events) {
                    long eventId = event.getId();
                    sourceList.add(removeEventCompletely(eventId));
                }
            }
        }
        completableListEmitter.onSuccess(sourceList);
    }

    private void doGroupUpdateEmit(DatabaseReference databaseReference, Long localLastUpdateTime, SingleEmitter snapEmitter) throws Throwable {
        // Same bound as the hard refresh check: a local time of 1000 gives 1001.0, and a null time
        // throws on unboxing.
        databaseReference.child("set").child("single_item")
                .orderByChild("last_updated_at")
                .startAt(localLastUpdateTime + 1.0)
                .addListenerForSingleValueEvent(getDoGroupUpdateValueEventListener(snapEmitter));
    }

    private SingleSource doGroupUpdateReference(DatabaseReference databaseReference, Long localLastUpdateTime) throws Throwable {
        return Single.create(snapEmitter -> doGroupUpdateEmit(databaseReference, localLastUpdateTime, snapEmitter));
    }

    /**
     * Acceptable realtime errors count as success (true), IllegalArgumentException and
     * OnPurposeException count as "not updated" (false), and anything else propagates.
     */
    private SingleSource<Boolean> doGroupUpdateError(Throwable throwable) throws Throwable {
        Logger.log(TAG, "executeGroupUpdate apply() called with: throwable = [" + throwable + "]");
        if (RealTimeManager.isAcceptableError(throwable)) {
            return Single.just(true);
        } else if (throwable instanceof IllegalArgumentException || throwable instanceof OnPurposeException) {
            return Single.just(false);
        }
        return Single.error(throwable);
    }

    private static void doGroupUpdateSetLocal(RealTime realTime, DatabaseReference databaseReference, String groupId, Profile profile, Boolean result) throws Throwable {
        // The local board is written only on success with a non-null realTime. Profile must then
        // be non-null, because its user id is read.
        if (result && realTime != null) {
            long remoteLastUpdateTime = realTime.getLastUpdatedAt();
            RealTimeManager.setUserBoardToLocal(databaseReference.child(groupId), remoteLastUpdateTime, profile.getUserId());
        }
    }

    private SingleSource doGroupUpdateTime(OnAsyncGetter updateTask, DatabaseReference databaseReference, String groupId, Profile profile, RealTime realTime) throws Throwable {
        // A progress event is posted once per child, before its update task starts.
        postBusEvent(
                new GroupUpdateProgressEvent());
        // updateTask must return a Completable for this cast. Errors from each task go through
        // doGroupUpdateError, so one child's acceptable failure does not fail the others.
        return ((Completable) updateTask.onGet(realTime)).andThen(Single.just(true))
                .onErrorResumeNext(throwable -> doGroupUpdateError(throwable))
                .doOnSuccess(result -> doGroupUpdateSetLocal(realTime, databaseReference, groupId, profile, result));
    }

    /**
     * The collected results are discarded, so once every child update finishes the outcome is
     * always true.
     */
    private static Boolean doGroupUpdateTrue(Boolean notifications) throws Throwable {
        return true;
    }

    private SingleSource doGroupUpdateSnapshot(Class updateClass, OnAsyncGetter updateTask, DatabaseReference databaseReference, String groupId, Profile profile, DataSnapshot dataSnapshot) throws Throwable {
        // Each snapshot child gets its own update. An empty snapshot yields false and runs no
        // task.
        if (dataSnapshot.getChildrenCount() > 0) {
            List<Single<Boolean>> singleList = new ArrayList<>();
            Iterable<DataSnapshot> children = dataSnapshot.getChildren();
            for (DataSnapshot child : children) {
                singleList.add(RealTimeManager.getObject(child, updateClass)
                        .flatMap(realTime -> doGroupUpdateTime(updateTask, databaseReference,
                                groupId, profile, (RealTime) realTime)));
            }
            return Single.concat(singleList).lastOrError()
                    .map(notifications -> doGroupUpdateTrue(notifications));
        } else {
            return Single.just(false);
        }
    }

    private static CompletableSource doHardRefreshCopy(Event event, Event currentEvent) throws Throwable {
        // The inside flag is only ever set here, never cleared. currentEvent must be non-null
        // whenever the fetched event is inside.
        if (event != null && event.isInside()) {
            currentEvent.setInside(true);
            return RealmInteractorImpl.copyToRealmOrUpdateAsync(currentEvent)
                    .ignoreElement();
        } else {
            return Completable.complete();
        }
    }

    /**
     * Same error mapping as the group update: acceptable errors give true,
     * IllegalArgumentException and OnPurposeException give false, and others are re-emitted.
     */
    private SingleSource doHardRefreshError(Throwable throwable) throws Throwable {
        Logger.log(TAG, "doHardRefresh apply() called with: throwable = [" + throwable + "]");
        if (RealTimeManager.isAcceptableError(throwable)) {
            return Single.just(true);
        } else if (throwable instanceof IllegalArgumentException || throwable instanceof OnPurposeException) {
            return Single.just(false);
        }
        return Single.error(throwable);
    }

    /**
     * These helpers return the component unchanged and drop the paired result, so a chain can wait
     * for a side fetch yet keep emitting the component.
     */
    private static Component keepComponentWithList(Component component, List list) throws Throwable {
        return component;
    }

    private static Component keepComponentWithSecondList(Component component, List list) throws Throwable {
        return component;
    }

    private static Component keepComponentWithAttendee(Component component, Attendee currentAttendee) throws Throwable {
        return component;
    }

    private static Component keepComponentWithThirdList(Component component, List list) throws Throwable {
        return component;
    }

    private static Component keepComponentWithFourthList(Component component, List list) throws Throwable {
        return component;
    }

    private static Component keepComponentWithFifthList(Component component, List list) throws Throwable {
        // the stored component holds the maps just stored (getComponentMaps reads them from it)
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                Component stored = RealmInteractorImpl.getRealmObjectById(r, Component.class, component.getId());
                if (stored != null) {
                    stored.getMaps().clear();
                    stored.getMaps().addAll(r.where(Map.class).equalTo("componentId", component.getId()).findAll());
                }
            });
        }
        return component;
    }

    private static Component keepComponentWithSixthList(Component component, List list) throws Throwable {
        return component;
    }

    private static Component keepComponentWithWebItem(Component component, WebItem webAction) throws Throwable {
        return component;
    }

    private static Component keepComponentWithQrItem(Component component, QrItem scanAction) throws Throwable {
        return component;
    }

    private static Component keepComponentWithLiveStream(Component component, LiveStream liveStreamAction) throws Throwable {
        return component;
    }

    private SingleSource handleItemsResponse(long eventId, List items) throws Throwable {
        return handleItemListResponse(items, eventId);
    }

    private SingleSource handleLobbyBlocksResponse(List<LobbyBlockJsonApi> lobbyBlockList) throws Throwable {
        return handleLobbyBlockListResponse(lobbyBlockList);
    }

    /**
     * Any positive attendeeId sets the flag to true, while 0 or negative sets it to false.
     */
    private SingleSource handleSessionsResponse(long eventId, long attendeeId, List sessionList) throws Throwable {
        return handleSessionListResponse(sessionList, eventId, attendeeId > 0L);
    }

    private SingleSource logBlockContents(LobbyBlock lobbyBlock, List lobbyBlockContents) throws Throwable {
        Logger.log(TAG, "fetchBlockContents: blockId: " + lobbyBlock.getId() +
                " blockType: " + lobbyBlock.getType() + "lobbyBlockContents.size: " + lobbyBlockContents.size());
        return Single.just(lobbyBlockContents);
    }

    /**
     * Only blocks that report content to fetch get a source. An empty block list emits an empty
     * list.
     */
    private void fetchBlockContentsInto(List<LobbyBlock> lobbyBlockList, long eventId, long attendeeId, SingleEmitter<List<CompletableSource>> completableListEmitter) throws Throwable {
        List<CompletableSource> completableSourceList = new ArrayList<>();
        for (LobbyBlock lobbyBlock : lobbyBlockList) {
            if (lobbyBlock.hasContentToFetch()) {
                completableSourceList.add(
                        getLobbyBlockContents(eventId, attendeeId, lobbyBlock.getId(), lobbyBlock.getType())
                                .flatMap(lobbyBlockContents -> logBlockContents(lobbyBlock, lobbyBlockContents)).ignoreElement()
                );
            }
        }
        completableListEmitter.onSuccess(completableSourceList);
    }

    private void emitAgendaComponentsQuery(Realm realm, long eventId, boolean withHeader, SingleEmitter queryEmitter) throws Throwable {
        queryEmitter.onSuccess(getAgendaComponentsQuery(realm, eventId, withHeader));
    }

    private static SingleSource<CarbonObjectDocument<AnnouncementJsonApi>> getAnnouncementService(long entityId, long eventId, long attendeeId, EventService service) throws Throwable {
        return service.getAnnouncement(entityId, eventId, attendeeId).singleOrError();
    }

    private static SingleSource copyAnnouncementFromDocument(CarbonObjectDocument response) throws Throwable {
        AnnouncementJsonApi announcementJsonApi = (AnnouncementJsonApi) response.get();
        Announcement announcement = Announcement.fromJsonApi(announcementJsonApi);
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(announcement);
    }

    private static SingleSource<List<AnnouncementListQuery.Node>> getAnnouncementListService(AnnouncementGraphQlService service) throws Throwable {
        return service.getAnnouncementList(38837L);
    }

    private SingleSource logAnnouncementList(List nodeList) throws Throwable {
        Logger.log(TAG, "getAnnouncementListGraphQl: nodeList: " + nodeList);
        return Single.just(nodeList);
    }

    private static SingleSource<CarbonArrayDocument<AnnouncementJsonApi>> getAnnouncementsService(long entityId, long attendeeId, EventService service) throws Throwable {
        return service.getAnnouncements(entityId, attendeeId).singleOrError();
    }

    private static SingleSource<List<Announcement>> copyAnnouncementsFromDocument(CarbonArrayDocument response) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(Announcement.fromJsonApi(response));
    }

    /**
     * The update event is posted only for a non-empty list; the list is passed on either way.
     */
    private static SingleSource postAnnouncementListUpdate(long eventId, List<Announcement> announcementList) throws Throwable {
        if (ListUtils.isNotEmpty(announcementList)) {
            postBusEvent(new UpdateAnnouncementListEvent(eventId));
        }
        return Single.just(announcementList);
    }

    private static SingleSource<CarbonObjectDocument<AttendeeJsonApi>> getAttendeeService(long entityId, long eventId, EventService service) throws Throwable {
        return service.getAttendeeJsonApi(entityId, eventId).singleOrError();
    }

    /**
     * A payload that maps to null becomes an error naming both ids, so the failing request can be
     * traced.
     */
    private static SingleSource<Attendee> attendeeFromDocument(long eventId, long attendeeId, CarbonObjectDocument response) throws Throwable {
        AttendeeJsonApi attendeeJsonApi = (AttendeeJsonApi) response.get();
        Attendee attendee = Attendee.fromJsonApi(attendeeJsonApi);
        if (attendee == null) {
            return Single.error(new NullPointerException("Could not map attendee from result: eventId: " + eventId + " attendeeId: " + attendeeId));
        } else {
            return Single.just(attendee);
        }
    }

    /**
     * The fetched attendee or item with the state kept only on this device (exchanges, flags)
     * merged in from its stored copy, ready to be stored.
     */
    private static <T> Single<T> saveStampChildrenToCommon(T model, Class<T> modelClass) {
        Object merged = model;
        if (modelClass == Attendee.class) {
            merged = AttendeeHelper.updateAttendeeFromRealm((Attendee) model);
        } else if (modelClass == Item.class) {
            merged = ListItemHelper.updateItemFromRealm((Item) model);
        }
        return merged != null ? Single.just(modelClass.cast(merged))
                : Single.error(new NullPointerException(modelClass.getSimpleName() + " is null"));
    }

    /**
     * The fetched session with its stored state merged in.
     */
    private static Single<Session> prepareSession(Session session) {
        Session prepared = SessionHelper.updateSessionFromRealm(session);
        return prepared != null ? Single.just(prepared)
                : Single.error(new NullPointerException("session is null"));
    }

    private static SingleSource updateAttendeeFromRealmSource(Attendee attendee) throws Throwable {
        attendee = AttendeeHelper.updateAttendeeFromRealm(attendee);
        return Single.just(attendee);
    }

    private static SingleSource copyAttendeeListResults(Realm realm, RealmResults results) throws Throwable {
        return Single.just(RealmInteractorImpl.copyArrayListProperties(realm, results));
    }

    private SingleSource getAttendeeListFromGroups(long eventId, Realm realm) throws Throwable {
        return getEventGroups(realm, eventId)
                .flatMap(results -> copyAttendeeListResults(realm, results));
    }

    /**
     * Long.compare avoids the overflow a subtraction cast to int would hit. For example,
     * Long.MAX_VALUE minus -1 wraps to a negative number and would reverse the order.
     */
    private static int compareGroupsById(Group group, Group otherGroup) {
        return Long.compare(group.getId(), otherGroup.getId());
    }

    /**
     * Builds the attendee list request. When a search suffix is given, only the URL is used and
     * text, group ids, sort and the all flag are all sent as null.
     */
    private static SingleSource<CarbonArrayDocument<AttendeeJsonApi>> fetchAttendeeListResponse(
            long eventId,
            String search,
            String filter,
            boolean isAll,
            List<Group> selectedGroups,
            int type,
            EventService apiResponse,
            ArrayList<Group> eventGroups) throws Throwable {

        StringBuilder url = new StringBuilder();
        // The search string is appended to the path as it is, with no separator. For event 42 the
        // path is "v1/events/42/attendees" followed directly by the search text.
        url.append(String.format("v1/events/%1$s/attendees", eventId))
                .append(TextUtilsFrame.isNotEmpty(search) ? search : "");

        String sort = null;
        String text = null;
        String selectedIds = null;
        Boolean all = null;

        // Filter, group and sort parameters are only sent when no query suffix is given
        if (!TextUtilsFrame.isNotEmpty(search)) {
            if (TextUtilsFrame.isNotEmpty(filter)) {
                text = filter;
            }

            // isAll wins over any group selection, so no group ids are sent with it.
            if (isAll) {
                all = true;
            } else if (ListUtils.isNotEmpty(selectedGroups)) {
                boolean hasUnselectedGroup = false;

                // Checks whether at least one event group is missing from the selection. If every
                // group is selected, no id list is sent. This also happens when eventGroups is
                // empty.
                for (Group group : eventGroups) {
                    // A "no lane" event group counts as selected whenever any selected group is
                    // "no lane", even if the two are not equal.
                    if (group.isNoLane()) {
                        boolean isNoLaneSelected = false;

                        for (Group selectedGroup : selectedGroups) {
                            if (selectedGroup.isNoLane()) {
                                isNoLaneSelected = true;
                                break;
                            }
                        }

                        if (isNoLaneSelected) {
                            continue;
                        }
                    }

                    if (!selectedGroups.contains(group)) {
                        hasUnselectedGroup = true;
                        break;
                    }
                }

                // Ids are only sent when the selection is partial. A full selection leaves both
                // selectedIds and all as null.
                if (hasUnselectedGroup) {
                    StringJoinerFrame joiner = new StringJoinerFrame(",");
                    // This sorts the caller's list in place, so the caller sees the new order.
                    selectedGroups.sort(EventInteractorImpl::compareGroupsById);
                    for (Group group : selectedGroups) {
                        // A "no lane" group is sent as -1 instead of its id. For example, groups 5
                        // and 12 plus "no lane" give three comma-separated values with -1 among
                        // them. The order comes from the comparator.
                        long groupId = group.isNoLane() ? -1L : group.getId();
                        joiner.add(String.valueOf(groupId));
                    }

                    selectedIds = joiner.toString();
                    // An empty joined string is sent as null rather than as an empty parameter.
                    if (!TextUtilsFrame.isNotEmpty(selectedIds)) {
                        selectedIds = null;
                    }
                }
            }

            // Types other than 1, 3 and 4 send no sort parameter.
            switch (type) {
                case 1:
                    sort = "first_name";
                    break;
                case 3:
                    sort = "title";
                    break;
                case 4:
                    sort = "company";
                    break;
            }
        }
        return apiResponse.getAttendeeListJsonApi(url.toString(), text, selectedIds, sort, all).singleOrError();
    }

    private SingleSource fetchAttendeeListJsonApi(long eventId, String search, String filter, boolean isAll,
            List<Group> selectedGroups, int type, EventService service) throws Throwable {
        // The event's groups are loaded from Realm first, because the partial-selection check
        // needs them.
        return RealmInteractorImpl.getRealmInstanceAsync()
                .flatMap(realm -> getAttendeeListFromGroups(eventId, realm))
                .flatMap(eventGroups -> fetchAttendeeListResponse(eventId, search, filter, isAll, selectedGroups,
                        type, service, (ArrayList<Group>) eventGroups));
    }

    private static SingleSource updateAttendeesFromRealm(List attendees) throws Throwable {
        return Single.just(AttendeeHelper.updateAttendeeListFromRealm(attendees));
    }

    private SingleSource removeHolderAttendeesIfNeeded(boolean shouldRemove, long eventId, List attendees)
            throws Throwable {
        if (shouldRemove) {
            return attendeeHolderInteractor.removeHolderAttendeesAsync(1, eventId).andThen(Single.just(attendees));
        }
        return Single.just(attendees);
    }

    private SingleSource insertHolderAttendees(long eventId, List attendees) throws Throwable {
        return attendeeHolderInteractor.insertHolderAttendeesAsync(1, eventId, attendees, false)
                .andThen(Single.just(attendees));
    }

    private static SingleSource toAttendeePaginationHolder(CarbonArrayDocument document, List attendees)
            throws Throwable {
        return Single.just(new PaginationHolder<>(attendees, document.getMetaJsonApi(), document.getLinkJsonApi()));
    }

    /**
     * The order matters. Parsed attendees are merged with their stored Realm state. Then the
     * holder list of kind 1 for the event is optionally cleared before the page is inserted, so a
     * refresh replaces the list instead of adding to it. The page is wrapped with its meta and
     * links last.
     */
    private SingleSource toAttendeeListPage(boolean shouldRemoveHolders, long eventId, CarbonArrayDocument document)
            throws Throwable {
        return Single.just(Attendee.fromJsonApi(document))
                .flatMap(attendees -> updateAttendeesFromRealm((List) attendees))
                .flatMap(attendees -> removeHolderAttendeesIfNeeded(shouldRemoveHolders, eventId, (List) attendees))
                .flatMap(attendees -> insertHolderAttendees(eventId, (List) attendees))
                .flatMap(attendees -> toAttendeePaginationHolder(document, (List) attendees));
    }

    private static SingleSource<CarbonObjectDocument<WallAttendeeSpecificJsonApi>> fetchAttendeeSpecificForWall(long eventId, long attendeeId, EventService service)
            throws Throwable {
        return service.getAttendeeSpecificWall(eventId, attendeeId).singleOrError();
    }

    private CompletableSource setAttendeeSpecificForWall(long currentEid, CarbonObjectDocument document)
            throws Throwable {
        return RealmInteractorImpl.continueWithRealm(getAttendeeSpecificForWallAsyncSetter(document, currentEid));
    }

    /**
     * The failure is logged and swallowed, so a failed wall fetch does not fail the surrounding
     * chain.
     */
    private CompletableSource onAttendeeSpecificForWallError(Throwable e) throws Throwable {
        Logger.e(TAG, "getAttendeeSpecificForWall: ", e);
        return Completable.complete();
    }

    private static SingleSource<CarbonArrayDocument<ItemExchangeJsonApi>> fetchAttendeeSpecificItemExchangeList(long eventId, long attendeeId,
            EventService service) throws Throwable {
        return service.getAttendeeSpecificItemExchangeList(eventId, attendeeId).singleOrError();
    }

    private static SingleSource saveItemExchanges(CarbonArrayDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(ItemExchange.fromJsonApi(document));
    }

    /**
     * The failure is logged and swallowed, so the surrounding chain still completes.
     */
    private CompletableSource onAttendeeSpecificItemExchangeListError(Throwable e) throws Throwable {
        Logger.e(TAG, "getAttendeeSpecificItemExchangeList: ", e);
        return Completable.complete();
    }

    private static SingleSource<CarbonArrayDocument<SessionExchangeJsonApi>> fetchAttendeeSpecificSessionExchangeList(long eventId, long attendeeId,
            EventService service) throws Throwable {
        return service.getAttendeeSpecificSessionExchangeList(eventId, attendeeId).singleOrError();
    }

    private static SingleSource saveSessionExchanges(CarbonArrayDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(SessionExchange.fromJsonApi(document));
    }

    /**
     * The failure is logged and swallowed, so the surrounding chain still completes.
     */
    private CompletableSource onAttendeeSpecificSessionExchangeListError(Throwable e) throws Throwable {
        Logger.e(TAG, "getAttendeeSpecificSessionExchangeList: ", e);
        return Completable.complete();
    }

    private static SingleSource<CarbonObjectDocument<BannerJsonApi>> fetchBanner(long eventId, long bannerId, EventService service) throws Throwable {
        return service.getBanner(eventId, bannerId).singleOrError();
    }

    private SingleSource<Banner> handleBannerResponse(long eventId, long bannerId, CarbonObjectDocument document)
            throws Throwable {
        Banner banner = Banner.fromJsonApi((BannerJsonApi) document.get());
        // A missing banner is removed locally before the error is passed on
        return banner == null
                ? deleteBanner(eventId, bannerId).andThen(Single.error(new NullPointerException("banner is null")))
                : Single.just(banner);
    }

    private static SingleSource<CarbonArrayDocument<BannerJsonApi>> fetchBanners(long eventId, EventService service) throws Throwable {
        return service.getBanners(eventId).singleOrError();
    }

    private static SingleSource<List<Banner>> parseBanners(CarbonArrayDocument document) throws Throwable {
        return Single.just(Banner.fromJsonApi(document));
    }

    private SingleSource replaceBanners(long eventId, List banners) throws Throwable {
        // The stored banners are deleted before the new ones are copied, so banners no longer
        // returned do not stay behind. If the delete fails, nothing is copied.
        return deleteBanners(eventId).andThen(RealmInteractorImpl.copyToRealmOrUpdateAsync(banners));
    }

    private void emitEventBanners(Realm realm, long eventId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getEventBannersQuery(realm, eventId).findAll());
    }

    private static SingleSource findCommunityList(RealmQuery query) throws Throwable {
        return Single.just(query.findAll());
    }

    private static SingleSource<CarbonObjectDocument<ComponentJsonApi>> fetchComponent(long eventId, long componentId, EventService service)
            throws Throwable {
        return service.getComponent(eventId, componentId).singleOrError();
    }

    private static SingleSource saveComponent(CarbonObjectDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(Component.fromJsonApi((ComponentJsonApi) document.get()));
    }

    private void emitComponentAnnouncements(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        RealmQuery query = getComponentItemsQuery(Announcement.class, realm, componentId)
                .sort("postTime", Sort.DESCENDING);
        // Hide announcements scheduled after the current time in the event's timezone
        try (Realm defaultInstance = Realm.getDefaultInstance()) {
            Component component = RealmInteractorImpl.getAndCopyFromRealmById(defaultInstance,
                    Component.class, componentId);
            // If the component, event, location or timezone is missing, no time filter is applied
            // and scheduled announcements are included.
            if (component != null) {
                Event event = component.getEvent(defaultInstance);
                if (event != null) {
                    EventLocation eventLocation = event.getEventLocation();
                    if (eventLocation != null) {
                        String timezone = eventLocation.getTimezone();
                        if (TextUtilsFrame.isNotEmpty(timezone)) {
                            query = query.lessThan("postTime", DateHelper.getNowInTimezone(timezone));
                        }
                    }
                }
            }
        }
        emitter.onSuccess(query.findAll());
    }

    private void emitComponentCategories(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(Category.class, realm, componentId).findAll());
    }

    private void emitComponentItems(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(Item.class, realm, componentId)
                .sort("orderValue", Sort.ASCENDING).findAll());
    }

    private void emitComponentLiveStreams(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(LiveStream.class, realm, componentId).findAll());
    }

    private void emitComponentMaps(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(Map.class, realm, componentId)
                .sort("orderValue", Sort.ASCENDING).findAll());
    }

    /**
     * limit <= 0 means no limit. before <= 0 means starting from the newest post. Reported posts
     * are always excluded, and results are newest first.
     */
    private void emitComponentPosts(Realm realm, long componentId, int limit, long before, SingleEmitter emitter)
            throws Throwable {
        RealmQuery query = getComponentItemsQuery(Post.class, realm, componentId)
                .equalTo("isReporting", Boolean.FALSE)
                .sort("createdAt", Sort.DESCENDING);
        if (limit > 0) {
            query = query.limit(limit);
        }
        emitter.onSuccess((before > 0L ? query.lessThan("createdAt", before) : query).findAll());
    }

    private void emitComponentRegions(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(Region.class, realm, componentId).findAll());
    }

    private void emitComponentSessions(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        // Sessions are matched directly on componentId through the sessions query, not through the
        // shared component-item query.
        emitter.onSuccess(getSessionsQuery(realm).equalTo("componentId", Long.valueOf(componentId)).findAll());
    }

    private void emitComponentSocialAccounts(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(SocialAccount.class, realm, componentId)
                .sort("id", Sort.ASCENDING).findAll());
    }

    private void emitComponentWebItems(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(WebItem.class, realm, componentId).findAll());
    }

    private static SingleSource<CarbonArrayDocument<ComponentJsonApi>> fetchComponents(long eventId, EventService service) throws Throwable {
        return service.getComponents(eventId).singleOrError();
    }

    private static SingleSource saveComponents(CarbonArrayDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(Component.fromJsonApi(document));
    }

    private static SingleSource notifyComponentsUpdated(long eventId, List components) throws Throwable {
        // The update event is posted only when at least one component was saved. The list is
        // passed on either way.
        if (ListUtils.isNotEmpty(components)) {
            postBusEvent(new UpdateComponentListEvent(eventId));
        }
        return Single.just(components);
    }

    private void emitComponents(Realm realm, long eventId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentsQuery(realm, eventId).findAll());
    }

    private static SingleSource findCurrentAndUpcomingEvents(RealmQuery query) throws Throwable {
        return Single.just(query.findAll());
    }

    private static SingleSource filterCurrentAndUpcoming(RealmQuery query) throws Throwable {
        // Keeps events where at least one location ends at or after the current chat time.
        return Single.just(query.greaterThanOrEqualTo("eventLocations.endTime", ChatHelper.getNowForChat()));
    }

    private void emitAnnouncementComponents(Realm realm, long eventId, boolean z, SingleEmitter emitter)
            throws Throwable {
        // Only components with typeId 4 are searched.
        emitter.onSuccess(getComponentsQuery(realm, eventId, z).equalTo("typeId", Integer.valueOf(4)).findAll());
    }

    private SingleSource findEventAnnouncements(Realm realm, long eventId, RealmResults components)
            throws Throwable {
        RealmQuery query = realm.where(Announcement.class).sort("postTime", Sort.DESCENDING);
        // Hide announcements scheduled after the current time in the event's timezone
        try (Realm defaultInstance = Realm.getDefaultInstance()) {
            Event event = RealmInteractorImpl.getAndCopyFromRealmById(defaultInstance, Event.class, eventId);
            if (event != null) {
                EventLocation eventLocation = event.getEventLocation();
                if (eventLocation != null) {
                    String timezone = eventLocation.getTimezone();
                    if (TextUtilsFrame.isNotEmpty(timezone)) {
                        query = query.lessThan("postTime", DateHelper.getNowInTimezone(timezone));
                    }
                }
            }
        }
        return Single.just(filterByComponentId(components, query).findAll());
    }

    private static SingleSource findEventAttendees(RealmQuery query) throws Throwable {
        return Single.just(query.findAll());
    }

    private RealmQuery createEventAttendeesQuery(Realm realm, long eventId) throws Exception {
        return getEventAttendeesQuery(realm, eventId);
    }

    private static SingleSource findEventChildrenWithIds(RealmQuery query) throws Throwable {
        return Single.just(query.findAll());
    }

    private static SingleSource copyEventChildrenWithIds(Realm realm, RealmResults results) throws Throwable {
        return Single.just(RealmInteractorImpl.copyArrayListProperties(realm, results));
    }

    private void emitEventChildrenWithIdsQuery(Realm realm, Class c, long eventId, Integer[] integers,
            boolean z, List list, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getEventChildrenWithIdsQuery(realm, c, eventId, integers, z, list));
    }

    private static SingleSource<CarbonObjectDocument<EventJsonApi>> fetchEventDetail(long eventId, EventService service) throws Throwable {
        return service.getEventJsonApi(eventId).singleOrError();
    }

    /**
     * A document that yields no event becomes an error that names the requested id.
     */
    private static SingleSource<Event> parseEventDetail(long eventId, CarbonObjectDocument document) throws Throwable {
        Event event = Event.fromJsonApi((EventJsonApi) document.get());
        if (event != null) {
            return Single.just(event);
        }
        return Single.error(new NullPointerException("Could not fetch event by id: " + eventId));
    }

    /**
     * The event's amenities fetched and stored: its banners (for the banner home layout) and its
     * map regions. The event is passed on.
     */
    private Single<Event> saveAmenities(Event event) {
        return Single.just(event)
                .flatMap(this::fetchBannersIfNeeded)
                .flatMap(this::fetchEventRegions);
    }

    /**
     * The id of the event's document in Firestore (events/<eventId>, as FirestoreInteractorImpl
     * names it).
     */
    private static Single<String> getFirestoreEventIds(long eventId, long lastVersion) {
        return Single.fromCallable(() -> String.valueOf(eventId));
    }

    /**
     * The event as the server has it now, merged with its stored state and saved.
     */
    private Single<Event> getLatestEventVersion(long eventId) {
        return eventServiceSingle
                .flatMap(apiService -> fetchEventDetail(eventId, apiService))
                .flatMap(document -> parseEventDetail(eventId, document))
                .flatMap(EventInteractorImpl::saveEventDetail);
    }

    /**
     * The server's current form of the event, keeping the Firestore ids attached to the given one.
     */
    private Single<Event> getLatestEventVersion(Event event) {
        return getLatestEventVersion(event.getId())
                .map(latest -> {
                    latest.setFirestoreEventIdInsider(event.getFirestoreEventIdInsider());
                    return latest;
                });
    }

    private static SingleSource<Event> saveEventDetail(Event event) throws Throwable {
        // The event is merged with its stored Realm state before saving. A null merge result
        // becomes an error instead of a save.
        Event updatedEvent = EventHelper.updateEventDetailFromRealm(event);
        if (updatedEvent != null) {
            return RealmInteractorImpl.copyToRealmOrUpdateAsync(updatedEvent);
        }
        return Single.error(new NullPointerException("Event is null after update from Realm with id: " + event.getId()));
    }

    private static SingleSource returnEventAfterBanners(Event event, List banners) throws Throwable {
        return Single.just(event);
    }

    private SingleSource<Event> fetchBannersIfNeeded(Event event) throws Throwable {
        // Banners are fetched only for the "banners" home layout. The banner list is dropped and
        // the event is passed on unchanged.
        if (event.getHomeLayout().equals("banners")) {
            return getBanners(event.getId()).flatMap(banners -> returnEventAfterBanners(event, banners));
        }
        return Single.just(event);
    }

    private static SingleSource returnEventAfterRegions(Event event, List regions) throws Throwable {
        return Single.just(event);
    }

    private SingleSource<Event> fetchEventRegions(Event event) throws Throwable {
        // Regions are fetched for their side effect. The event is passed on unchanged.
        return getRegions(event.getId()).flatMap(regions -> returnEventAfterRegions(event, (List) regions));
    }

    private static SingleSource loadEventFromRealmIfOffline(long eventId, Throwable e) throws Throwable {
        // When offline, fall back to the event stored in Realm
        if (OfflineErrorManager.isOfflineError(e)) {
            try (Realm defaultInstance = Realm.getDefaultInstance()) {
                Event event = RealmInteractorImpl.getAndCopyFromRealmById(defaultInstance, Event.class, eventId);
                if (event != null) {
                    return Single.just(event);
                }
            }
        }
        return Single.error(e);
    }

    private SingleSource checkCommunityForEvent(Event event) throws Throwable {
        // The community check must complete before the event is emitted. An error from it fails
        // the chain.
        return checkHasCommunity().andThen(Single.just(event));
    }

    private static void emitEventGroups(Realm realm, long eventId, SingleEmitter emitter) throws Throwable {
        // If the event is not stored, this falls back to every group with that eventId, sorted by
        // id.
        Event event = RealmInteractorImpl.getAndCopyFromRealmById(realm, Event.class, eventId);
        if (event != null) {
            // The event's own groups plus its "no lane" group
            List<Long> ids = new ArrayList<>();
            List<Group> groups = event.getGroups();
            if (ListUtils.isNotEmpty(groups)) {
                int size = groups.size();
                for (int i = 0; i < size; i++) {
                    Group group = groups.get(i);
                    // Null entries in the event's group list are skipped.
                    if (group != null) {
                        ids.add(Long.valueOf(group.getId()));
                    }
                }
            }
            // The "no lane" group is looked up separately by eventId, because it is added on top
            // of the event's own groups.
            Group noLaneGroup = realm.where(Group.class)
                    .equalTo("eventId", Long.valueOf(event.getId())).equalTo("isNoLane", Boolean.TRUE)
                    .findFirst();
            if (noLaneGroup != null) {
                ids.add(Long.valueOf(noLaneGroup.getId()));
            }
            emitter.onSuccess(RealmInteractorImpl.getRealmResultsByIds(realm, Group.class, ids));
            return;
        }
        emitter.onSuccess(realm.where(Group.class).equalTo("eventId", Long.valueOf(eventId))
                .sort("id", Sort.ASCENDING).findAll());
    }

    private void emitItemComponents(Realm realm, long eventId, boolean z, int typeId, SingleEmitter emitter)
            throws Throwable {
        emitter.onSuccess(getComponentsQuery(realm, eventId, z).equalTo("typeId", Integer.valueOf(typeId)).findAll());
    }

    private SingleSource findEventItems(Realm realm, RealmResults components) throws Throwable {
        return Single.just(filterByComponentId(components, realm.where(Item.class).sort("orderValue", Sort.ASCENDING))
                .findAll());
    }

    private static SingleSource<CarbonArrayDocument<MidiEventJsonApi>> fetchEventListPage(String url, EventService service) throws Throwable {
        return service.getEventListJsonApi(url).singleOrError();
    }

    private static SingleSource filterByEventLocationEndTime(RealmQuery query) throws Throwable {
        // Keeps events that have at least one location and a non-null location end time.
        return Single.just(query.isNotEmpty("eventLocations").isNotNull("eventLocations.endTime"));
    }

    private static void emitEventQueryByGatheringType(Realm realm, String gatheringType, SingleEmitter emitter)
            throws Throwable {
        emitter.onSuccess(realm.where(Event.class).equalTo("gatheringType", gatheringType));
    }

    private static SingleSource findEventSessions(RealmQuery query) throws Throwable {
        return Single.just(query.findAll());
    }

    private static SingleSource copyEventSessions(Realm realm, RealmResults results) throws Throwable {
        return Single.just(RealmInteractorImpl.copyArrayListProperties(realm, results));
    }

    private SingleSource sortEventSessionsOfTimeframe(boolean ascending, Integer limit, RealmQuery query)
            throws Throwable {
        Pair<String[], Sort[]> lobbySessionRealmSorter =
                getLobbySessionRealmSorter(ascending ? Sort.ASCENDING : Sort.DESCENDING);
        RealmQuery sortedQuery = query.sort(lobbySessionRealmSorter.first, lobbySessionRealmSorter.second);
        // A null limit returns every matching session.
        return Single.just((limit != null ? sortedQuery.limit(limit.intValue()) : sortedQuery).findAll());
    }

    private static SingleSource<ArrayList<Event>> mapEventsToSingle(List events)
            throws Throwable {
        return Single.just(
                Event.fromJsonApi(events));
    }

    private static SingleSource<List<Event>> mapMidiEvents(ArrayList events)
            throws Throwable {
        return Single.just(EventHelper.updateMidiEventListFromRealm(events));
    }

    /**
     * The events are wrapped in a RealmList for the realmInteractor call. The steps are chained in
     * this order: deleteDeprecatedEvents, then loadAllEventList, then checkHasCommunity. The list
     * passed in is the value handed to the last step.
     */
    private SingleSource<List<Event>> saveEventsToRealm(List events) throws Throwable {
        RealmList<Event> eventList = new RealmList<>();
        eventList.addAll(events);

        return deleteDeprecatedEvents().andThen(realmInteractor.loadAllEventList(eventList))
                .andThen(checkHasCommunity()).andThen(Single.just(events));
    }

    /**
     * Used as the error path of the event list request. It only recovers when offlineFallback is
     * true and the throwable is an offline error. Any other error is passed on unchanged. An empty
     * stored result, or an empty copy of it, also ends in the original error.
     */
    private static SingleSource<List<Event>> recoverEventsOnError(
            boolean offlineFallback, Throwable throwable) throws Throwable {
        // fall back to the last stored events when offline
        if (offlineFallback && OfflineErrorManager.isOfflineError(throwable)) {
            // The copy is built while this Realm is open, and try-with-resources closes the instance
            // when the block exits.
            try (Realm realm = Realm.getDefaultInstance()) {
                RealmResults<Event> lastResult = RealmInteractorImpl.getLastResult(realm,
                        Event.class);
                if (ListUtils.isNotEmpty(lastResult)) {
                    ArrayList<Event> copy = RealmInteractorImpl.copyArrayListProperties(
                            realm, lastResult);
                    if (ListUtils.isNotEmpty(copy)) {
                        return Single.just(copy);
                    }
                }
            }
        }
        return Single.error(throwable);
    }

    private SingleSource saveFeaturedEventsToRealm(List events)
            throws Throwable {
        Logger.debug(TAG, "flatMap events to realm called");
        RealmList<Event> eventList = new RealmList<>();
        eventList.addAll(events);

        return realmInteractor.loadFeaturedEvents(
                new RealmFeaturedEvents(eventList)).andThen(
                Single.just(events));
    }

    /**
     * This recovers on an IllegalStateException as well as on offline errors, which is wider than
     * the plain event list. It falls back to the last stored RealmFeaturedEvents. A null holder, a
     * null event list or an empty copy passes the original error on.
     */
    private SingleSource recoverFeaturedEvents(Throwable throwable) throws Throwable {
        Logger.debug(TAG, "apply() called with: throwable = [" + throwable + "]");
        // check if offline error and local storage is available
        if (OfflineErrorManager.isOfflineError(throwable) || throwable instanceof IllegalStateException) {
            try (Realm realm = Realm.getDefaultInstance()) {
                RealmFeaturedEvents lastEventList = RealmInteractorImpl.getLastObject(
                        realm, RealmFeaturedEvents.class);
                if (lastEventList != null) {
                    List<Event> events = lastEventList.getEvents();
                    if (events != null) {
                        ArrayList<Event> copy = RealmInteractorImpl.copyArrayListProperties(
                                realm, events);
                        if (ListUtils.isNotEmpty(copy)) {
                            return Single.just(copy);
                        }
                    }
                }
            }
        }
        return Single.error(throwable);
    }

    private static SingleSource<CarbonArrayDocument<EventJsonApi>> fetchFeaturedEventsJsonApi(EventService service)
            throws Throwable {
        return service.getFeaturedEvents().singleOrError();
    }

    private static SingleSource mapFeaturedEventsDocument(
            CarbonArrayDocument featuredEvents) throws Throwable {
        return Single.just(Event.fromJsonApi(featuredEvents));
    }

    /**
     * The component is copied before the null check, so only the copied result decides between
     * success and failure. A missing agenda component gives an error Single that names the eventId,
     * never an empty result.
     */
    private static SingleSource firstAgendaComponent(Realm realm,
            long eventId, RealmQuery componentQuery) throws Throwable {
        Component component = (Component) componentQuery.findFirst();
        component = (Component) RealmInteractorImpl.copyObjectProperties(realm, component);
        if (component != null) {
            return Single.just(component);
        }
        return Single.error(new NullPointerException(
                "There is no agenda component with eventId: " + eventId));
    }

    private void emitFirstEventSessionAfterTimestamp(Realm realm, long eventId,
            boolean includeUnpublished, long startTs, SingleEmitter emitter)
            throws Throwable {
        emitter.onSuccess(
                getFirstEventSessionAfterTimestampQuery(realm, eventId, includeUnpublished,
                        startTs));
    }

    /**
     * A new ArrayList is built from the holder's attendees, so the list emitted is not the holder's
     * own list.
     */
    private void emitHolderAttendeesCopy(Realm realm, int holderType,
            long holderId, long eventId, SingleEmitter emitter) throws Throwable {
        AttendeeHolder session = attendeeHolderInteractor.getAttendeeHolder(realm, holderType,
                holderId, eventId);
        if (session != null) {
            emitter.onSuccess(new ArrayList(session.getAttendeeList()));
        }
        emitter.onSuccess(new ArrayList());
    }

    private void emitEventSessionsOfTimeframe(Realm realm, long eventId,
            boolean includeUnpublished, long startTime, long endTime, SingleEmitter emitter)
            throws Throwable {
        emitter.onSuccess(
                getEventSessionsOfTimeframeQuery(realm, eventId, includeUnpublished, startTime,
                        endTime));
    }

    private void emitEventSessionsQuery(Realm realm, long eventId, boolean includeUnpublished,
            SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getEventSessionsQuery(realm, eventId, includeUnpublished));
    }

    private void emitEventTracks(Realm realm, long eventId, SingleEmitter emitter)
            throws Throwable {
        emitter.onSuccess(getEventTracksQuery(realm, eventId).findAll());
    }

    private static SingleSource<CarbonObjectDocument<ItemJsonApi>> fetchItemJsonApi(long eventId, long componentId, long itemId,
            EventService service) throws Throwable {
        return service.getItemJsonApi(eventId, componentId, itemId).singleOrError();
    }

    /**
     * A null mapping becomes a NullPointerException error that carries the requested itemId, so the
     * failure can be traced to one item.
     */
    private static SingleSource<Item> mapItemDocument(long itemId,
            CarbonObjectDocument itemJsonApiCarbonObjectDocument)
            throws Throwable {
        Item item = Item.fromJsonApi((ItemJsonApi) itemJsonApiCarbonObjectDocument.get());
        if (item != null) {
            return Single.just(item);
        }
        return Single.error(new NullPointerException("Could not fetch item by id: " + itemId));
    }

    private static SingleSource updateItemFromRealm(Item item)
            throws Throwable {
        return Single.just(ListItemHelper.updateItemFromRealm(item));
    }

    private static SingleSource<CarbonArrayDocument<ItemJsonApi>> fetchItemListJsonApiPage(String pageUrl, EventService service)
            throws Throwable {
        return service.getItemListJsonApi(pageUrl).singleOrError();
    }

    /**
     * A missing UserBoard for key "item" yields 0L, never null. fetchItemsIfChanged can therefore
     * unbox the value without a null check. With no stored board, the fetch runs with timestamp 0.
     */
    private static Long getItemsTimestamp(long eventId, long componentId)
            throws Exception {
        UserBoard timestamp = EventHelper.getTimestampForComponent("item", eventId, componentId);
        return timestamp != null ? Long.valueOf(timestamp.getTimestamp()) : 0L;
    }

    private SingleSource fetchItemsIfChanged(long eventId, long componentId, Long timestamp)
            throws Throwable {
        return fetchAndPrepareItems(eventId, componentId, timestamp.longValue());
    }

    /**
     * Any error in the item difference chain is logged and turned into an empty list. Callers then
     * see "no changes" rather than a failure.
     */
    private SingleSource recoverItemsDifference(Throwable throwable) throws Throwable {
        Logger.e(TAG, "getItemsDifference: ", throwable);
        return Single.just(new ArrayList());
    }

    private static SingleSource<CarbonObjectDocument<LiveStreamJsonApi>> fetchLiveStreamJsonApi(long eventId, long liveStreamId,
            EventService eventService) throws Throwable {
        return eventService.getLiveStreamJsonApi(eventId, liveStreamId).singleOrError();
    }

    /**
     * A null document body and a null mapping both end in the same error. The caller cannot tell the
     * two cases apart.
     */
    private static SingleSource<LiveStream> mapLiveStreamDocument(CarbonObjectDocument liveStreamDocument)
            throws Throwable {
        LiveStreamJsonApi liveStreamJsonApi = (LiveStreamJsonApi) liveStreamDocument.get();
        if (liveStreamJsonApi != null) {
            LiveStream liveStream = LiveStream.fromJsonApi(liveStreamJsonApi);
            if (liveStream != null) {
                return Single.just(liveStream);
            }
        }
        return Single.error(new NullPointerException("Couldn't retrieve live stream"));
    }

    private static SingleSource<CarbonArrayDocument<LobbyBlockContentJsonApi>> fetchLobbyBlockContentsPage(String pageUrl,
            EventService service) throws Throwable {
        return service.getLobbyBlockContents(pageUrl).singleOrError();
    }

    /**
     * This uses the same 0L default as the item timestamp, keyed by "lobby" plus lobby, timeframe
     * and event ids.
     */
    private static Long getLobbyBlockContentsTimestamp(long lobbyId, long timeframeId, long eventId)
            throws Exception {
        UserBoard timestamp = EventHelper.getTimestampForLobbyBlock("lobby", lobbyId, timeframeId, eventId);
        return timestamp != null ? Long.valueOf(timestamp.getTimestamp()) : 0L;
    }

    private SingleSource fetchLobbyBlockContentsIfChanged(long lobbyId, long timeframeId, long eventId,
            String collectedLobbyContentType, Long timestamp) throws Throwable {
        return fetchAndPrepareLobbyBlockContents(lobbyId, timeframeId, eventId, collectedLobbyContentType,
                timestamp.longValue());
    }

    /**
     * Lobby block content errors are swallowed into an empty list, just like item differences.
     */
    private SingleSource recoverLobbyBlockContentsDifference(Throwable throwable)
            throws Throwable {
        Logger.e(TAG, "getLobbyBlocksDifference: ", throwable);
        return Single.just(new ArrayList());
    }

    private static SingleSource<CarbonArrayDocument<LobbyBlockJsonApi>> fetchLobbyBlocksPage(String pageUrl, EventService service)
            throws Throwable {
        return service.getLobbyBlocks(pageUrl).singleOrError();
    }

    /**
     * Key "lobby" with eventId and componentId. It returns 0L when nothing is stored.
     */
    private static Long getLobbyBlocksTimestamp(long eventId, long componentId) throws Exception {
        UserBoard timestamp = EventHelper.getTimestampForComponent("lobby", eventId, componentId);
        return timestamp != null ? Long.valueOf(timestamp.getTimestamp()) : 0L;
    }

    private SingleSource fetchLobbyBlocksIfChanged(long eventId, long componentId, Long timestamp)
            throws Throwable {
        return fetchAndPrepareLobbyBlocks(eventId, componentId, timestamp.longValue());
    }

    private SingleSource recoverLobbyBlocksDifference(Throwable throwable) throws Throwable {
        Logger.e(TAG, "getLobbyBlocksDifference: ", throwable);
        return Single.just(new ArrayList());
    }

    /**
     * Every entry must be a LobbyBlockContentJsonApi, or the cast throws. Entries whose item maps to
     * null are dropped, and the input order is kept. An empty input emits an empty list. For
     * example, three contents where the second maps to null emit two items.
     */
    private static void collectLobbyItems(List lobbyBlockContents,
            SingleEmitter emitter) throws Throwable {
        List list = new ArrayList();
        for (int i = 0; i < lobbyBlockContents.size(); i++) {
            Item item = Item.fromJsonApi(
                    ((LobbyBlockContentJsonApi) lobbyBlockContents.get(i)).getBlockItemJsonApi());
            if (item != null) {
                list.add(item);
            }
        }
        emitter.onSuccess(list);
    }

    /**
     * This follows the same rules as collectLobbyItems, but for live streams. Null mappings are
     * skipped and an empty input emits an empty list.
     */
    private static void collectLobbyLiveStreams(List lobbyBlockContents, SingleEmitter emitter)
            throws Throwable {
        List list = new ArrayList();
        for (int i = 0; i < lobbyBlockContents.size(); i++) {
            LiveStream liveStream = LiveStream.fromJsonApi(
                    ((LobbyBlockContentJsonApi) lobbyBlockContents.get(i)).getBlockLiveStreamJsonApi());
            if (liveStream != null) {
                list.add(liveStream);
            }
        }
        emitter.onSuccess(list);
    }

    private static SingleSource<CarbonObjectDocument<MapJsonApi>> fetchMapJsonApi(long eventId, long componentId, long mapId,
            EventService service) throws Throwable {
        return service.getMap(eventId, componentId, mapId).singleOrError();
    }

    private static SingleSource saveMapToRealm(CarbonObjectDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(Map.fromJsonApi((MapJsonApi) document.get()));
    }

    private static SingleSource<CarbonArrayDocument<MapJsonApi>> fetchMapsJsonApi(long eventId, long componentId, EventService service)
            throws Throwable {
        return service.getMaps(eventId, componentId).singleOrError();
    }

    private static SingleSource<List<Map>> mapMapsDocument(CarbonArrayDocument mapsDocument)
            throws Throwable {
        return Single.just(Map.fromJsonApi(mapsDocument));
    }

    private static SingleSource<CarbonObjectDocument<AttendeeJsonApi>> fetchMyAttendeeJsonApi(long eventId, EventService service)
            throws Throwable {
        return service.getMyAttendeeJsonApi(eventId).singleOrError();
    }

    /**
     * A null attendee becomes an error here, so recoverMyAttendee gets the chance to supply the
     * locally stored attendee.
     */
    private static SingleSource<Attendee> mapMyAttendeeDocument(long eventId,
            CarbonObjectDocument document) throws Throwable {
        Attendee attendee = Attendee.fromJsonApi((AttendeeJsonApi) document.get());
        if (attendee == null) {
            return Single.error(
                    new NullPointerException("Could not map attendee from result: eventId: " + eventId));
        }
        return Single.just(attendee);
    }

    private static SingleSource updateMyAttendeeFromRealm(Attendee attendee)
            throws Throwable {
        return Single.just(AttendeeHelper.updateAttendeeFromRealm(attendee));
    }

    /**
     * This recovers from any error, not only offline ones, by using the attendee stored for this
     * eventId. If none is stored, the original error is passed on.
     */
    private SingleSource<Attendee> recoverMyAttendee(long eventId, Throwable throwable)
            throws Throwable {
        Logger.e(TAG, "getMyAttendee: ", throwable);
        Attendee attendee = AttendeeHelper.getMyEventAttendee(eventId);
        if (attendee != null) {
            return Single.just(attendee);
        }
        return Single.error(throwable);
    }

    private static SingleSource<CarbonArrayDocument<MidiEventJsonApi>> fetchMyEventListPage(String pageUrl, EventService service)
            throws Throwable {
        return service.getMyEventListJsonApi(pageUrl).singleOrError();
    }

    /**
     * The fetched events as the Single whose result EventHelper merges stored details into:
     * converted, given the stored midi details, saved as the user's event list; when a step
     * fails, the last saved list stands in.
     */
    private Single<Single<List<Event>>> handleEventListResponse(List<MidiEventJsonApi> eventJsonApis) {
        return Single.just(Single.just(eventJsonApis)
                .flatMap(events -> mapMyEventsToSingle(events))
                .flatMap(events -> mapMidiMyEvents(events))
                .flatMap(events -> saveMyEventsToRealm(events))
                .onErrorResumeNext(throwable -> recoverMyEvents(throwable)));
    }

    private static SingleSource<ArrayList<Event>> mapMyEventsToSingle(List events)
            throws Throwable {
        return Single.just(
                Event.fromJsonApi(events));
    }

    private static SingleSource<List<Event>> mapMidiMyEvents(ArrayList events)
            throws Throwable {
        return Single.just(EventHelper.updateMidiEventListFromRealm(events));
    }

    private SingleSource<List<Event>> saveMyEventsToRealm(List events) throws Throwable {
        Logger.debug(TAG, "flatMap events to realm called");
        RealmList<Event> eventList = new RealmList<>();
        eventList.addAll(events);

        return realmInteractor.loadMyEvents(new RealmMyEvents(
                eventList)).andThen(Single.just(events));
    }

    /**
     * This recovers from any throwable, with no offline check, by using the last stored
     * RealmMyEvents copy when it is non-empty.
     */
    private SingleSource<List<Event>> recoverMyEvents(Throwable throwable) throws Throwable {
        Logger.debug(TAG, "apply() called with: throwable = [" + throwable + "]");
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmMyEvents lastEventList = RealmInteractorImpl.getLastObject(realm,
                    RealmMyEvents.class);
            if (lastEventList != null) {
                List<Event> events = lastEventList.getEvents();
                if (events != null) {
                    ArrayList<Event> copy = RealmInteractorImpl.copyArrayListProperties(
                            realm, events);
                    if (ListUtils.isNotEmpty(copy)) {
                        return Single.just(copy);
                    }
                }
            }
        }
        // nothing stored: clear the saved list and pass the error on
        return realmInteractor.loadMyEvents(new RealmMyEvents(new RealmList<Event>()))
                .andThen(Single.error(throwable));
    }

    private static SingleSource findAllPastEvents(RealmQuery realmQuery)
            throws Throwable {
        return Single.just(realmQuery.findAll());
    }

    /**
     * This only adds the condition "eventLocations.endTime before now" to the query and returns the
     * query itself. findAllPastEvents is the step that runs it. Now comes from
     * ChatHelper.getNowForChat, so past events are measured against the same clock as chat.
     */
    private static SingleSource pastEventsBeforeNow(RealmQuery realmQuery)
            throws Throwable {
        return Single.just(
                realmQuery.lessThan("eventLocations.endTime", ChatHelper.getNowForChat()));
    }

    /**
     * Endpoint precedence is: a positive sessionId wins, then a positive liveStreamId, otherwise the
     * component-level poll. Null, zero or negative ids count as absent. For example, sessionId 0
     * with liveStreamId 7 picks the live stream endpoint. The answer, list, Q&A item and question
     * fetches below follow the same order.
     */
    private static SingleSource<CarbonObjectDocument<PollJsonApi>> fetchPollJsonApi(Long sessionId, long eventId,
            long componentId, long pollId, Long liveStreamId, EventService service)
            throws Throwable {
        if (sessionId != null && sessionId.longValue() > 0) {
            return service.getSessionPoll(eventId, componentId, sessionId.longValue(), pollId).singleOrError();
        } else if (liveStreamId != null && liveStreamId.longValue() > 0) {
            return service.getLiveStreamPoll(eventId, componentId, liveStreamId.longValue(), pollId).singleOrError();
        } else {
            return service.getComponentPoll(eventId, componentId, pollId).singleOrError();
        }
    }

    private static SingleSource mapPollResponse(CarbonObjectDocument pollDocument)
            throws Throwable {
        return Single.just(new PollResponse(Poll.fromJsonApi((PollJsonApi) pollDocument.get())));
    }

    private static SingleSource<CarbonArrayDocument<PollAnswerJsonApi>> fetchPollAnswersJsonApi(Long sessionId, long eventId,
            long componentId, Long liveStreamId, EventService service) throws Throwable {
        if (sessionId != null && sessionId.longValue() > 0) {
            return service.getSessionPollAnswers(eventId, componentId, sessionId.longValue()).singleOrError();
        } else if (liveStreamId != null && liveStreamId.longValue() > 0) {
            return service.getLiveStreamPollAnswers(eventId, componentId, liveStreamId.longValue()).singleOrError();
        } else {
            return service.getComponentPollAnswers(eventId, componentId).singleOrError();
        }
    }

    private static SingleSource mapPollAnswersResponse(CarbonArrayDocument pollAnswersDocument)
            throws Throwable {
        return Single.just(new PollAnswersResponse(new ArrayList<PollAnswer>(
                PollAnswer.fromJsonApi(pollAnswersDocument))));
    }

    private static SingleSource<CarbonArrayDocument<PollJsonApi>> fetchPollListJsonApi(Long sessionId, long eventId,
            long componentId, Long liveStreamId, EventService service) throws Throwable {
        if (sessionId != null && sessionId.longValue() > 0) {
            return service.getSessionPollList(eventId, componentId, sessionId.longValue()).singleOrError();
        } else if (liveStreamId != null && liveStreamId.longValue() > 0) {
            return service.getLiveStreamPollList(eventId, componentId, liveStreamId.longValue()).singleOrError();
        } else {
            return service.getComponentPollList(eventId, componentId).singleOrError();
        }
    }

    private static SingleSource mapPollListResponse(CarbonArrayDocument pollsDocument)
            throws Throwable {
        return Single.just(new PollListResponse(new ArrayList<Poll>(Poll.fromJsonApi(pollsDocument))));
    }

    private static SingleSource<CarbonObjectDocument<PostJsonApi>> fetchPostJsonApi(long postId, long eventId, long cuid,
            EventService service) throws Throwable {
        return service.getPostJsonApi(postId, eventId, cuid).singleOrError();
    }

    private static SingleSource<Post> loadPostFromWall(long wallId, Post post)
            throws Throwable {
        return WallHelper.loadPost(post, wallId);
    }

    /**
     * The stored post is used only when the error is an offline error. A missing stored copy passes
     * the original error on.
     */
    private static SingleSource recoverPost(long postId, Throwable throwable)
            throws Throwable {
        if (OfflineErrorManager.isOfflineError(throwable)) {
            try (Realm realm = Realm.getDefaultInstance()) {
                Post copy = RealmInteractorImpl.getAndCopyFromRealmById(realm,
                        Post.class,
                        postId);
                if (copy != null) {
                    return Single.just(copy);
                }
            }
        }

        return Single.error(throwable);
    }

    /**
     * This assumes every post has a profile holder. A null holder throws inside the stream in
     * loadProfilesForPosts and fails the whole page.
     */
    private static Profile extractPostProfile(Post post) {
        return post.getProfileHolder().getProfile();
    }

    /**
     * Profiles are passed through updateMiniProfileListFromLocal before they are written, so the
     * write receives the list after that update. An empty profile list skips both steps. The posts
     * themselves are returned as they were.
     */
    private static SingleSource loadProfilesForPosts(List posts) throws Throwable {
        List extractPostProfile = (List) posts.stream()
                .map(post -> extractPostProfile((Post) post))
                .collect(Collectors.toList());
        if (ListUtils.isNotEmpty(extractPostProfile)) {
            ProfileHelper.updateMiniProfileListFromLocal(extractPostProfile);
            RealmInteractorImpl.copyToRealmOrUpdateSync(extractPostProfile);
        }
        return Single.just(posts);
    }

    private static SingleSource buildPaginatedPosts(CarbonArrayDocument postsDocument,
            List posts) throws Throwable {
        return Single.just(new PaginationHolder<>(posts,
                postsDocument.getMetaJsonApi(), postsDocument.getLinkJsonApi()));
    }

    /**
     * Post mapping and the profile write run before pagination. The meta and links from the original
     * document are carried into the PaginationHolder unchanged.
     */
    private static SingleSource mapPostListDocument(CarbonArrayDocument carbonArrayDocument)
            throws Throwable {
        return Single.just(Post.fromJsonApi(carbonArrayDocument))
                .flatMap(posts -> loadProfilesForPosts((List) posts))
                .flatMap(posts -> buildPaginatedPosts(carbonArrayDocument, (List) posts));
    }

    private static SingleSource setPaginatedPosts(PaginationHolder paginationHolder,
            List posts) throws Throwable {
        paginationHolder.setPaginatedData(posts);
        return Single.just(paginationHolder);
    }

    /**
     * The same holder is mutated. Its data is replaced by the loaded posts, while its meta and links
     * are kept for the next page request.
     */
    private static SingleSource loadPostListPage(long wallId, long componentId,
            PaginationHolder paginationHolder) throws Throwable {
        return WallHelper.loadPostList((List) paginationHolder.getPaginatedData(),
                wallId, componentId).flatMap(posts -> setPaginatedPosts(paginationHolder, (List) posts));
    }

    private static SingleSource<CarbonObjectDocument<QuestionAndAnswerJsonApi>> fetchQaItemJsonApi(Long sessionId, long eventId,
            long componentId, Long liveStreamId, EventService service)
            throws Throwable {
        if (sessionId != null && sessionId.longValue() > 0) {
            return service.getSessionQAItemJsonApi(eventId, componentId,
                    sessionId.longValue()).singleOrError();
        } else if (liveStreamId != null && liveStreamId.longValue() > 0) {
            return service.getLiveStreamQAItemJsonApi(eventId, componentId,
                    liveStreamId.longValue()).singleOrError();
        } else {
            return service.getComponentQAItemJsonApi(eventId, componentId).singleOrError();
        }
    }

    /**
     * A null mapping does not fail the chain. An empty value is emitted instead of a one-element
     * list.
     */
    private static SingleSource mapQaItemDocument(CarbonObjectDocument questionAndAnswerDocument)
            throws Throwable {
        QuestionAndAnswer questionAndAnswer =
                QuestionAndAnswer.fromJsonApi((QuestionAndAnswerJsonApi) questionAndAnswerDocument.get());
        if (questionAndAnswer != null) {
            return Single.just(ListUtils.asList(new QuestionAndAnswer[]{questionAndAnswer}));
        }
        return Single.just(new QuestionAndAnswer[0]);
    }

    private static SingleSource<CarbonObjectDocument<QuestionJsonApi>> fetchQaQuestionJsonApi(Long sessionId, long eventId,
            long componentId, long questionId, Long liveStreamId, EventService service)
            throws Throwable {
        if (sessionId != null && sessionId.longValue() > 0) {
            return service.getSessionQaQuestionJsonApi(eventId, componentId,
                    sessionId.longValue(), questionId).singleOrError();
        } else if (liveStreamId != null && liveStreamId.longValue() > 0) {
            return service.getLiveStreamQaQuestionJsonApi(eventId, componentId,
                    liveStreamId.longValue(), questionId).singleOrError();
        } else {
            return service.getComponentQaQuestionJsonApi(eventId, componentId, questionId).singleOrError();
        }
    }

    /**
     * As with the Q&A item, a question that maps to null still succeeds with an empty value rather
     * than an error.
     */
    private static SingleSource mapQaQuestionDocument(CarbonObjectDocument document)
            throws Throwable {
        Question question = Question.fromJsonApi((QuestionJsonApi) document.get());
        if (question != null) {
            return Single.just(ListUtils.asList(new Question[]{question}));
        }
        return Single.just(new Question[0]);
    }

    private static SingleSource<CarbonObjectDocument<QrItemJsonApi>> fetchQrItem(long eventId, long itemId, EventService service)
            throws Throwable {
        return service.getQrItem(eventId, itemId).singleOrError();
    }

    private static final String URL_EVENTS = "v1/events";

    private static final String URL_EVENT_MY_EVENTS = URL_EVENTS + "/attended";

    private static final String URL_EVENT_COMPONENT_SESSION = "v1/events/%1$s/components/%2$s/sessions";

    private static final String URL_LOBBY_BLOCK_CONTENT_BY_ID_HAPPENING_NOW = "v1/events/%1$s/components/%2$s/blocks/%3$s/happening_now_sessions";

    private static final String URL_LOBBY_BLOCK_CONTENT_BY_ID_ITEM = "v1/events/%1$s/components/%2$s/blocks/%3$s/items";

    private static final String URL_LOBBY_BLOCK_CONTENT_BY_ID_SESSION = "v1/events/%1$s/components/%2$s/blocks/%3$s/sessions";

    private static final String URL_LOBBY_BLOCK_CONTENT_BY_ID_LIVE_STREAM = "v1/events/%1$s/components/%2$s/blocks/%3$s/live_streams";

    private static final String URL_LOBBY_BLOCK_LIST = "v1/events/%1$s/components/%2$s/blocks";

    private static final String URL_EVENT_ITEM_LIST = "v1/events/%1$s/components/%2$s/items";

    /**
     * %2$s and %3$s are adjacent, so the third argument must carry its own leading slash, as
     * SESSIONS_PATH and LIVE_STREAMS_PATH do.
     */
    private static final String URL_EVENT_QUESTION_AND_ANSWER_ITEM_QUESTIONS = "v1/events/%1$s/components/%2$s%3$s/%4$s/question_and_answer/questions";

    private static final String URL_EVENT_QUESTION_AND_ANSWER_ITEM_WAITING_QUESTIONS = "v1/events/%1$s/components/%2$s%3$s/%4$s/question_and_answer/questions/waiting";

    private static final String URL_EVENT_POST_LIST = "v1/events/%1$s/components/%2$s/posts";


    private static final String SESSIONS_PATH = "/sessions";

    private static final String LIVE_STREAMS_PATH = "/live_streams";

    // Stores the generated QR code image as a string before saving the item
    private static SingleSource qrItemFromDocument(long eventId, long componentId, CarbonObjectDocument document) throws Throwable {
        QrItem qrItem = QrItem.fromJsonApi((QrItemJsonApi) document.get());
        if (qrItem != null) {
            // If the code produces no bitmap, the item is still saved, just without a QR image.
            Bitmap bitmap = EventHelper.generateQr(qrItem.getCode());
            if (bitmap != null) {
                qrItem.setQrImage(EventHelper.bitmapToString(bitmap));
            }
            return RealmInteractorImpl.copyToRealmOrUpdateAsync(qrItem);
        }
        // A document that maps to no QrItem becomes an error instead of saving null.
        return Single.error(new NullPointerException("Could not fetch QrItem by eventId: " + eventId + " componentId: " + componentId));
    }

    private static SingleSource<CarbonArrayDocument<QuestionJsonApi>> fetchQuestionList(Long id, long eventId, long componentId, Long sessionId,
            String paginationQuery, EventService eventService) throws Throwable {
        String path;
        // A positive id selects the sessions path and wins over sessionId, which selects the
        // live_streams path. Zero, negative or null values fall through to the fixed qa_item path.
        // For example, eventId 5, componentId 7 and id 9 give
        // "v1/events/5/components/7/sessions/9/question_and_answer/questions".
        if (id != null && id > 0) {
            path = String.format(URL_EVENT_QUESTION_AND_ANSWER_ITEM_QUESTIONS, eventId, componentId, SESSIONS_PATH, id);
        } else if (sessionId != null && sessionId > 0) {
            path = String.format(URL_EVENT_QUESTION_AND_ANSWER_ITEM_QUESTIONS, eventId, componentId, LIVE_STREAMS_PATH, sessionId);
        } else {
            path = String.format("v1/events/%1$s/components/%2$s/qa_item/question_and_answer/questions", eventId, componentId);
        }
        // A null or empty paginationQuery appends nothing, so the first page is requested. Any
        // other query is appended verbatim to the path.
        return eventService.getQaListJsonApi(path + (TextUtilsFrame.isNotEmpty(paginationQuery) ? paginationQuery : "")).singleOrError();
    }

    private static SingleSource toPaginationHolder(CarbonArrayDocument document, List list) throws Throwable {
        // The document's meta and link data are kept with the parsed list so callers can page
        // onward.
        return Single.just(new PaginationHolder<>(list, document.getMetaJsonApi(), document.getLinkJsonApi()));
    }

    private static SingleSource questionPage(CarbonArrayDocument document) throws Throwable {
        return Single.just(Question.fromJsonApi(document)).flatMap(list -> toPaginationHolder(document, list));
    }

    private static SingleSource<CarbonObjectDocument<IdentifierJsonApi>> fetchReferIdentifier(EventService eventService) throws Throwable {
        return eventService.getReferIdentifier().singleOrError();
    }

    private static SingleSource identifierFromDocument(CarbonObjectDocument document) throws Throwable {
        // The identifier must be non-null, because RxJava 3 Single.just throws
        // NullPointerException on null.
        return Single.just(((IdentifierJsonApi) document.get()).getIdentifier());
    }

    private static SingleSource<CarbonObjectDocument<RegionJsonApi>> fetchRegion(long eventId, long componentId, EventService eventService) throws Throwable {
        return eventService.getRegion(eventId, componentId).singleOrError();
    }

    private static SingleSource regionFromDocument(CarbonObjectDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(Region.fromJsonApi((RegionJsonApi) document.get()));
    }

    private static SingleSource<CarbonArrayDocument<RegionJsonApi>> fetchRegions(long eventId, EventService eventService) throws Throwable {
        return eventService.getRegions(eventId).singleOrError();
    }

    private static SingleSource regionsFromDocument(CarbonArrayDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(Region.fromJsonApi(document));
    }

    private static SingleSource<CarbonObjectDocument<RoomJsonApi>> fetchRoom(RoomRequest roomRequest, EventService eventService) throws Throwable {
        return eventService.getRoom(roomRequest).singleOrError();
    }

    private static SingleSource roomIdFromDocument(CarbonObjectDocument document) throws Throwable {
        // The room id must be non-null for the same reason: RxJava 3 Single.just throws
        // NullPointerException on null.
        return Single.just(((RoomJsonApi) document.get()).getRoomId());
    }

    private static SingleSource<CarbonObjectDocument<SessionJsonApi>> fetchSession(long eventId, long componentId, long sessionId, EventService eventService) throws Throwable {
        return eventService.getSessionJsonApi(eventId, componentId, sessionId).singleOrError();
    }

    private static SingleSource<Session> sessionFromDocument(long componentId, CarbonObjectDocument document) throws Throwable {
        Session session = Session.fromJsonApi((SessionJsonApi) document.get());
        // A document that maps to no session becomes an error rather than a null value.
        if (session != null) {
            return Single.just(session);
        }
        return Single.error(new NullPointerException("Could not fetch session by id: " + componentId));
    }

    private static SingleSource updateSessionFromRealm(Session session) throws Throwable {
        Session updated = SessionHelper.updateSessionFromRealm(session);
        if (updated != null) {
            return Single.just(updated);
        }
        // A null result from the realm merge becomes an error, keeping nulls out of the Single.
        return Single.error(new NullPointerException("Update session from realm is null with id: " + session.getId()));
    }

    private static SingleSource<CarbonArrayDocument<SessionJsonApi>> fetchSessionListPage(String path, EventService eventService) throws Throwable {
        return eventService.getSessionListJsonApi(path).singleOrError();
    }

    private static Stream<Track> streamTracks(Session session) {
        return session.getTracks().stream();
    }

    /**
     * Tracks from all sessions are merged and duplicates removed by equals, keeping the first-seen
     * order. The result is copied into a fresh ArrayList before it is emitted.
     */
    private static void collectTracks(List<Session> list, SingleEmitter emitter) throws Throwable {
        List distinct = (List) list.stream().flatMap(session -> streamTracks(session)).distinct().collect(Collectors.toList());
        emitter.onSuccess(new ArrayList(distinct));
    }

    /**
     * A component with no stored board yields 0, which is passed on as the timestamp.
     */
    private static Long getSessionsTimestamp(long eventId, long componentId) throws Exception {
        UserBoard userBoard = EventHelper.getTimestampForComponent("session", eventId, componentId);
        return userBoard != null ? userBoard.getTimestamp() : 0L;
    }

    private SingleSource<List<Session>> fetchSessionsWithTimestamp(long eventId, long componentId, Long timestamp) throws Throwable {
        return fetchAndPrepareSessions(eventId, componentId, timestamp.longValue());
    }

    /**
     * The error is logged and replaced by an empty list, so a failed difference fetch reads as "no
     * changes" instead of failing the stream.
     */
    private SingleSource<List<Session>> logSessionsDifferenceError(Throwable throwable) throws Throwable {
        Logger.e(TAG, "getSessionsDifference: ", throwable);
        return Single.just(new ArrayList());
    }

    private static SingleSource<CarbonObjectDocument<SocialAccountJsonApi>> fetchSocialAccount(long eventId, long componentId, long accountId, EventService eventService) throws Throwable {
        return eventService.getSocialAccount(eventId, componentId, accountId).singleOrError();
    }

    private static SingleSource socialAccountFromDocument(CarbonObjectDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(SocialAccount.fromJsonApi((SocialAccountJsonApi) document.get()));
    }

    private static SingleSource<CarbonArrayDocument<SocialAccountJsonApi>> fetchSocialAccounts(long eventId, long componentId, EventService eventService) throws Throwable {
        return eventService.getSocialAccounts(eventId, componentId).singleOrError();
    }

    private static SingleSource socialAccountsFromDocument(CarbonArrayDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(SocialAccount.fromJsonApi(document));
    }

    private static SingleSource<CarbonObjectDocument<StreamInfoJsonApi>> fetchStreamInfo(long eventId, String componentId, long liveStreamId, EventService eventService) throws Throwable {
        return eventService.getStreamInfoJsonApi(eventId, componentId, liveStreamId).singleOrError();
    }

    private static SingleSource streamInfoFromDocument(CarbonObjectDocument document) throws Throwable {
        StreamInfoJsonApi streamInfo = (StreamInfoJsonApi) document.get();
        // RxJava 3 Single does not accept null values, so a missing body is reported as an
        // explicit error.
        if (streamInfo == null) {
            return Single.error(new NullPointerException("streamInfoJsonApi is null"));
        }
        return Single.just(streamInfo);
    }

    private static SingleSource<CarbonObjectDocument<StreamSseTokenJsonApi>> fetchStreamSseToken(long eventId, String componentId, long componentIdValue, EventService eventService) throws Throwable {
        return eventService.getStreamSseTokenJsonApi(eventId, componentId, componentIdValue).singleOrError();
    }

    private static SingleSource streamSseTokenFromDocument(CarbonObjectDocument document) throws Throwable {
        StreamSseTokenJsonApi streamSseToken = (StreamSseTokenJsonApi) document.get();
        // Same null guard as streamInfoFromDocument, because RxJava 3 Single does not accept null
        // values.
        if (streamSseToken == null) {
            return Single.error(new NullPointerException("streamSseTokenJsonApi is null"));
        }
        return Single.just(streamSseToken);
    }

    private static SingleSource<CarbonArrayDocument<ItemJsonApi>> fetchUnknownItemList(String path, EventService eventService) throws Throwable {
        return eventService.getUnknownItemListJsonApi(path).singleOrError();
    }

    private static SingleSource<CarbonArrayDocument<SessionJsonApi>> fetchUnknownSessionList(String path, EventService eventService) throws Throwable {
        return eventService.getUnknownSessionListJsonApi(path).singleOrError();
    }

    private static SingleSource<CarbonObjectDocument<VideoRoomJsonApi>> fetchVideoRoom(long eventId, long componentId, long componentIdValue, EventService eventService) throws Throwable {
        return eventService.getVideoRoom(eventId, componentId, componentIdValue).singleOrError();
    }

    private static SingleSource videoRoomResponseFromDocument(CarbonObjectDocument document) throws Throwable {
        return Single.just(new VideoRoomResponse(VideoRoom.fromJsonApi((VideoRoomJsonApi) document.get())));
    }

    private static SingleSource<CarbonArrayDocument<VideoRoomJsonApi>> fetchVideoRoomList(long eventId, long componentId, EventService eventService) throws Throwable {
        return eventService.getVideoRoomList(eventId, componentId).singleOrError();
    }

    private static SingleSource videoRoomListFromDocument(CarbonArrayDocument document) throws Throwable {
        // The parsed videos are copied into a new ArrayList before being emitted.
        return Single.just(new ArrayList(VideoRoom.fromJsonApi(document)));
    }

    /**
     * Carries the eligibility result together with the realtime object, so the later step can both
     * branch and persist.
     */
    private static class GroupIdsRealtimeHolder {
        private final boolean isEligible;
        private final GroupIdsRealtime groupIdsRealtime;

        public GroupIdsRealtimeHolder(boolean isEligible, GroupIdsRealtime groupIdsRealtime) {
            this.isEligible = isEligible;
            this.groupIdsRealtime = groupIdsRealtime;
        }

    }

    private static String waitingQaListUrl(Long id, long eventId, long componentId, Long sessionId) throws Exception {
        String baseUrl;
        // Same precedence as fetchQuestionList: a positive id picks the sessions path before
        // sessionId picks the live_streams path. For example, eventId 5, componentId 7 and
        // sessionId 2 give
        // "v1/events/5/components/7/live_streams/2/question_and_answer/questions/waiting".
        if (id != null && id > 0) {
            baseUrl = String.format(URL_EVENT_QUESTION_AND_ANSWER_ITEM_WAITING_QUESTIONS, eventId, componentId, SESSIONS_PATH, id);
        } else if (sessionId != null && sessionId > 0) {
            baseUrl = String.format(URL_EVENT_QUESTION_AND_ANSWER_ITEM_WAITING_QUESTIONS, eventId, componentId, LIVE_STREAMS_PATH, sessionId);
        } else {
            baseUrl = String.format("v1/events/%1$s/components/%2$s/qa_item/question_and_answer/questions/waiting", eventId, componentId);
        }
        return baseUrl;
    }

    private SingleSource<List<QuestionJsonApi>> fetchWaitingQaList(String baseUrl) throws Throwable {
        return MoshiHelper.getInstance()
                .getResourceListRecursion(baseUrl, getQaListJsonApiAsyncGetter());
    }

    private static SingleSource waitingQuestionsFromList(List mdlList) throws Throwable {
        return Single.just(Question.fromJsonApi(mdlList));
    }

    private static SingleSource<CarbonArrayDocument<PostJsonApi>> fetchWallPostListPage(long eventId, long componentId, String paginationQuery, EventService eventService) throws Throwable {
        // For example, eventId 3 and componentId 4 with no query give
        // "v1/events/3/components/4/posts".
        String path = String.format(URL_EVENT_POST_LIST, eventId, componentId)
                + (TextUtilsFrame.isNotEmpty(paginationQuery) ? paginationQuery : "");
        return eventService.getPostListJsonApi(path).singleOrError();
    }

    private static SingleSource<CarbonObjectDocument<WebItemJsonApi>> fetchWebItem(long eventId, long componentId, EventService eventService) throws Throwable {
        return eventService.getWebItem(eventId, componentId).singleOrError();
    }

    private static SingleSource webItemFromDocument(CarbonObjectDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(WebItem.fromJsonApi((WebItemJsonApi) document.get()));
    }

    private static String eventListUrl() throws Exception {
        return URL_EVENTS;
    }

    private SingleSource fetchWholeEventList(String eventListUrl) throws Throwable {
        return MoshiHelper.getInstance()
                .getResourceListRecursion(eventListUrl, getEventListJsonApiPageAsyncGetter());
    }

    private static String itemListUrl(long eventId, long componentId) throws Exception {
        return String.format(URL_EVENT_ITEM_LIST, eventId, componentId);
    }

    private static SingleSource<String> itemListDifferenceUrl(long eventId, String itemListUrl) throws Throwable {
        return EventHelper.getTimestampDifferenceUrl(itemListUrl, eventId);
    }

    private SingleSource fetchWholeItemList(long eventId, long componentId, String itemListUrl) throws Throwable {
        return MoshiHelper.getInstance()
                .getResourceListRecursion(itemListUrl, getItemListJsonApiPageAsyncGetter(eventId, componentId), true);
    }

    /**
     * type must not be null, because a switch on a null String throws NullPointerException before
     * any case is tried.
     */
    private static void blockContentUrl(String type, long eventId, long componentId, long blockId, SingleEmitter emitter) throws Throwable {
        String url;
        switch (type) {
            case "agenda":
                url = URL_LOBBY_BLOCK_CONTENT_BY_ID_SESSION;
                break;
            case "live_stream":
                url = URL_LOBBY_BLOCK_CONTENT_BY_ID_LIVE_STREAM;
                break;
            case "happening_now":
                url = URL_LOBBY_BLOCK_CONTENT_BY_ID_HAPPENING_NOW;
                break;
            case "exhibitor":
            case "speaker":
            case "sponsor":
            case "item_list":
            case "custom_list":
                url = URL_LOBBY_BLOCK_CONTENT_BY_ID_ITEM;
                break;
            // Unknown block types get an empty url, which is turned into an error below rather
            // than requesting a malformed path.
            default:
                url = "";
                break;
        }
        if (TextUtilsFrame.isNotEmpty(url)) {
            // For example, type "speaker" with eventId 1, componentId 2 and blockId 3 emits
            // "v1/events/1/components/2/blocks/3/items".
            emitter.onSuccess(String.format(url, eventId, componentId, blockId));
        } else {
            emitter.onError(new RuntimeException("Couldn't decide url to get block contents of block with id " + blockId));
        }
    }

    private static SingleSource<String> blockContentDifferenceUrl(long eventId, String path) throws Throwable {
        return EventHelper.getTimestampDifferenceUrl(path, eventId);
    }

    private SingleSource fetchWholeLobbyBlockContentList(long eventId, long componentId, long blockId, String startUrl) throws Throwable {
        return MoshiHelper.getInstance()
                .getResourceListRecursion(startUrl, getLobbyBlockContentListJsonApiPageAsyncGetter(eventId, componentId, blockId), true);
    }

    private static String lobbyBlockListUrl(long eventId, long componentId) throws Exception {
        return String.format(URL_LOBBY_BLOCK_LIST, eventId, componentId);
    }

    private static SingleSource<String> lobbyBlockListDifferenceUrl(long eventId, String startUrl) throws Throwable {
        return EventHelper.getTimestampDifferenceUrl(startUrl, eventId);
    }

    private SingleSource fetchWholeLobbyBlockList(long eventId, long componentId, String startUrl) throws Throwable {
        return MoshiHelper.getInstance()
                .getResourceListRecursion(startUrl, getLobbyBlockListJsonApiPageAsyncGetter(eventId, componentId), true);
    }

    private static String myEventListUrl() throws Exception {
        return URL_EVENT_MY_EVENTS;
    }

    private SingleSource fetchWholeMyEventList(String startUrl) throws Throwable {
        return MoshiHelper.getInstance()
                .getResourceListRecursion(startUrl, getMyEventListJsonApiPageAsyncGetter());
    }

    private static String sessionListUrl(long eventId, long componentId) throws Exception {
        return String.format(URL_EVENT_COMPONENT_SESSION, eventId, componentId);
    }

    private static SingleSource<String> sessionListDifferenceUrl(long eventId, String startUrl) throws Throwable {
        return EventHelper.getTimestampDifferenceUrl(startUrl, eventId);
    }

    private SingleSource fetchWholeSessionList(long eventId, long componentId, String startUrl) throws Throwable {
        return MoshiHelper.getInstance()
                .getResourceListRecursion(startUrl, getSessionListJsonApiPageAsyncGetter(eventId, componentId), true);
    }

    private static GroupIdsRealtime passThroughRealtime(GroupIdsRealtime groupIdsRealtime) throws Exception {
        return groupIdsRealtime;
    }

    // An update without group ids applies to everyone; otherwise the attendee must share one of its groups
    private static SingleSource<GroupIdsRealtimeHolder> eligibilityFor(GroupIdsRealtime groupIdsRealtime, GroupIdsRealtime updated) throws Throwable {
        Collection groupIds = updated.getGroupIds();
        boolean isEligible;
        if (ListUtils.isEmpty(groupIds)) {
            isEligible = true;
        } else {
            Attendee attendee = AttendeeHelper.getMyEventAttendee(updated.getEventId());
            // A missing attendee, or an attendee with no groups, is never eligible when the update
            // names groups.
            isEligible = false;
            if (attendee != null) {
                List attendeeGroupIds = attendee.getGroupIds();
                // One shared group id is enough; matching uses the list's contains, so the id
                // types must be equal under equals.
                isEligible = ListUtils.isNotEmpty(attendeeGroupIds) && groupIds.stream().anyMatch(attendeeGroupIds::contains);
            }
        }
        return Single.just(new GroupIdsRealtimeHolder(isEligible, groupIdsRealtime));
    }

    private CompletableSource handleEligibility(GroupIdRealtimeUpdateType type, OnAsyncGetter general, GroupIdsRealtimeHolder holder) throws Throwable {
        // An ineligible update is still persisted, but with notifyUser set to false, so it is
        // stored without notifying the user.
        if (!holder.isEligible) {
            holder.groupIdsRealtime.setNotifyUser(false);
            return RealmInteractorImpl.continueWithRealmTransaction(getHandleGroupIdsRealTimeAsyncSetter(holder.groupIdsRealtime, type));
        }
        // With no general getter, an eligible update has no extra work to run.
        return general != null ? (CompletableSource) general.onGet() : Completable.complete();
    }

    private static SingleSource<List<Item>> updateItemListFromRealmSingle(List mdlList) throws Throwable {
        return Single.just(ListItemHelper.updateItemListFromRealm(mdlList));
    }

    /**
     * The bus event fires only for a non-empty list and a positive eventId. The list is returned
     * unchanged either way.
     */
    private static SingleSource postItemListUpdate(long eventId, List list) throws Throwable {
        if (ListUtils.isNotEmpty(list) && eventId > 0) {
            postBusEvent(new UpdateItemListEvent(eventId));
        }
        return Single.just(list);
    }

    private static List lobbyBlockContentsFromJson(List json) throws Exception {
        return LobbyBlockContent.fromJsonApi(json);
    }

    /**
     * Contents that yield no session are skipped, so the result may be shorter than the input;
     * empty input emits an empty list. Each element must be a LobbyBlockContentJsonApi, or the
     * cast throws ClassCastException.
     */
    private static void collectBlockSessions(List contents, SingleEmitter emitter) throws Throwable {
        List sessions = new ArrayList();
        Iterator iterator = contents.iterator();
        while (iterator.hasNext()) {
            Session session = Session.fromJsonApi(((LobbyBlockContentJsonApi) iterator.next()).getBlockSessionRelation());
            if (session != null) {
                sessions.add(session);
            }
        }
        emitter.onSuccess(sessions);
    }

    private static SingleSource<List<Session>> updateSessionListFromRealmForBlocks(List sessions) throws Throwable {
        return Single.just(SessionHelper.updateSessionListFromRealm(sessions));
    }

    /**
     * The updated flag is set only when requested; otherwise the sessions pass through untouched.
     */
    private static SingleSource<List<Session>> markSessionsUpdated(boolean updated, List sessions) throws Throwable {
        if (updated) {
            Iterator iterator = sessions.iterator();
            while (iterator.hasNext()) {
                ((Session) iterator.next()).setUpdated(true);
            }
        }
        return Single.just(sessions);
    }

    private static SingleSource<List<Session>> updateSessionListSingle(List mdlList) throws Throwable {
        return Single.just(SessionHelper.updateSessionListFromRealm(mdlList));
    }

    /**
     * Same rule as postItemListUpdate: no UpdateSessionListEvent is posted for an empty list or a
     * non-positive eventId.
     */
    private static SingleSource postSessionListUpdate(long eventId, List list) throws Throwable {
        if (ListUtils.isNotEmpty(list) && eventId > 0) {
            postBusEvent(new UpdateSessionListEvent(eventId));
        }
        return Single.just(list);
    }

    private CompletableSource sessionRemindersForRealm(long eventId, Realm realm) throws Throwable {
        return handleSessionReminders(realm, Long.valueOf(eventId));
    }

    /**
     * Ignores its inputs and yields true whatever their values are.
     */
    private static Boolean alwaysTrue(Object[] objects) throws Throwable {
        return true;
    }

    private static SingleSource<Long> communityCountSingle(RealmQuery realmQuery) throws Throwable {
        return Single.just(realmQuery.count());
    }

    /**
     * A count of zero maps to false.
     */
    private static Boolean communityCountPositive(Long count) throws Throwable {
        return count > 0;
    }

    private static SingleSource<Long> currentAndUpcomingCountSingle(RealmQuery realmQuery) throws Throwable {
        return Single.just(realmQuery.count());
    }

    /**
     * A count of zero maps to false.
     */
    private static Boolean currentAndUpcomingCountPositive(Long count) throws Throwable {
        return count > 0;
    }

    private static SingleSource<Long> pastEventCountSingle(RealmQuery realmQuery) throws Throwable {
        return Single.just(realmQuery.count());
    }

    /**
     * A count of zero maps to false.
     */
    private static Boolean pastEventCountPositive(Long count) throws Throwable {
        return count > 0;
    }


    // #region join event

    private static SingleSource<CarbonObjectDocument<AttendeeJsonApi>> createJoinEventSingle(String passphrase, Event event, EventService service) throws Throwable {
        JoinEventRequest request = new JoinEventRequest();
        request.setPassphrase(passphrase);
        return service.joinEvent(event.getId(), request).singleOrError();
    }

    private SingleSource<Profile> handleJoinEventDocument(CarbonObjectDocument<AttendeeJsonApi> document) throws Throwable {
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
    private SingleSource<Profile> addJoinedEvent(Event event, Profile profile) throws Throwable {
        addMyEvents(event);
        return Single.just(profile);
    }

    // Saves the sent profile; the received one is ignored.
    private CompletableSource saveJoinedProfile(Profile profile, Profile updatedProfile) throws Throwable {
        return realmInteractor.saveProfileAsync(profile);
    }

    private SingleSource<Profile> saveAndEchoProfile(Profile profile) throws Throwable {
        // The profile is saved to the cloud first, then locally.
        return sessionManager.setProfileAsync(profile).flatMapCompletable(p -> saveJoinedProfile(profile, p)).andThen(Single.just(profile));
    }

    // #endregion

    // #region load event

    private SingleSource<Component> logComponentLoadError(Component component, Throwable throwable) throws Throwable {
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
        // The copy is emitted inside the write transaction; what follows runs on another thread, so
        // it never waits on the interactor's lock while this thread holds Realm's write lock.
        return Single.<Event>create(emitter -> loadEventInTransaction(event, emitter)).observeOn(Schedulers.io());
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
            componentList.add(executeFetchingComponent(event, component).subscribeOn(Schedulers.newThread()).onErrorResumeNext(error -> logComponentLoadError(component, error)).map(c -> componentProgressIncrement(componentIncrement, c)));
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
            return Completable.complete();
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
                return Single.concat(removeComponentSingleList).doOnNext(itemRemovalComplete -> reportRemovalProgress(total, onAsyncSetter, itemRemovalComplete)).lastOrError().ignoreElement();
            }
        }

        // A null or empty component list completes without removing anything.
        return Completable.complete();
    }

    private CompletableSource removeEventErrorFallback(Throwable throwable) throws Throwable {
        Logger.e(TAG, "removeEventCompletely apply: ", throwable);
        // As with components, a missing element completes instead of failing the removal.
        if (throwable instanceof NoSuchElementException) {
            return Completable.complete();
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

    private static SingleSource<CarbonArrayDocument<EventJsonApi>> searchRequest(String searchText, String pageNumber, String pageSize, EventService service) throws Throwable {
        return service.search(searchText, pageNumber, pageSize).singleOrError();
    }

    private static SingleSource<CarbonBaseDocumentResponse> preCheckAccessCodeRequest(EventService service) throws Throwable {
        return service.preCheckAccessCodeDialog().singleOrError();
    }

    private static SingleSource<CarbonBaseDocumentResponse> preCheckEventCodeRequest(long eventId, EventService service) throws Throwable {
        return service.preCheckEventCodeDialog(eventId).singleOrError();
    }

    private static SingleSource<CarbonArrayDocument<EventJsonApi>> searchWithAccessCodeRequest(String accessCode, EventService service) throws Throwable {
        return service.searchWithAccessCode(accessCode).singleOrError();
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

    private static SingleSource<CarbonBaseDocumentResponse> sendAppReviewRequest(Review review, EventService service) throws Throwable {
        return service.sendAppReview(new ReviewRequest(review), CarbonAppInfoHelper.getAppId()).singleOrError();
    }

    private SingleSource<CarbonBaseDocumentResponse> sendAppReviewViaService(Review review) throws Throwable {
        return eventServiceSingle.flatMap(service -> sendAppReviewRequest(review, service));
    }

    private CompletableSource trackAppReviewSent(long eventId, boolean isFeedbackGiven, String feedback, CarbonBaseDocumentResponse response) throws Throwable {
        // The response is not inspected; the review is only tracked.
        telemetry.trackAppRate(eventId, isFeedbackGiven, feedback);
        return Completable.complete();
    }

    // #endregion

    // #region Watcher

    private static SingleSource<CarbonObjectDocument<WatcherJsonApi>> sendStreamWatcherRequest(long liveStreamId, String platformEventId, long sessionId, EventService service) throws Throwable {
        return service.sendStreamWatcher(liveStreamId, new WatcherRequest(platformEventId, sessionId)).singleOrError();
    }

    private static SingleSource<WatcherResponse> toWatcherResponse(CarbonObjectDocument<WatcherJsonApi> document) throws Throwable {
        WatcherJsonApi watcherJsonApi = document.get();
        return Single.just(new WatcherResponse(watcherJsonApi.getViewerCount(), watcherJsonApi.getViewerCountEnabled()));
    }

    /**
     * Any watcher error is logged and answered with a default response, so callers never see it
     * fail.
     */
    private SingleSource<WatcherResponse> watcherFallback(Throwable throwable) throws Throwable {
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

    private static SingleSource<CarbonObjectDocument<PollJsonApi>> submitPollRequest(Long sessionId, Long optionId, long eventId, long componentId, Long pollId, Long liveStreamId, EventService service) throws Throwable {
        // A session poll takes precedence over a live stream poll, which takes precedence over a
        // component poll. A null or non-positive id skips that branch.
        if (sessionId != null && sessionId > 0) {
            return service.voteSessionPoll(new VotePollRequest(optionId), eventId, componentId, sessionId, pollId).singleOrError();
        }
        if (liveStreamId != null && liveStreamId > 0) {
            return service.voteLiveStreamPoll(new VotePollRequest(optionId), eventId, componentId, liveStreamId, pollId).singleOrError();
        }
        return service.voteComponentPoll(new VotePollRequest(optionId), eventId, componentId, pollId).singleOrError();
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
                .flatMapCompletable(Completable::merge);
    }

    private Single<List<Item>> loadItemComponentCompletely(long eventId, long itemComponentId) {
        // Items are fetched only after the exchange list completes, and an exchange-list error
        // skips them.
        return getAttendeeSpecificItemExchangeList(eventId, itemComponentId).andThen(getItems(eventId, itemComponentId));
    }

    /**
     * All pages of the attendee component's attendees, added to what its list keeps (an open list
     * is not cleared), so friend suggestions and the connections' event filter find the event's
     * attendees.
     */
    private Completable loadAttendeeComponentCompletely(long eventId, long attendeeComponentId) {
        // each request starts on the main thread: it first reads the event's groups with an async query
        return getAttendeeListPage(false, eventId, attendeeComponentId, "")
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(page -> loadNextAttendeePages(eventId, attendeeComponentId, page));
    }

    /** The pages after this one, each by the query of the previous page's next link. */
    private Completable loadNextAttendeePages(long eventId, long attendeeComponentId, PaginationHolder<List<Attendee>> page) {
        String next = page.getLinkJsonApi() != null ? page.getLinkJsonApi().getNext() : null;
        if (next == null || next.indexOf('?') < 0) {
            return Completable.complete();
        }
        return getAttendeeListPage(next.substring(next.indexOf('?')), eventId, attendeeComponentId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(nextPage -> loadNextAttendeePages(eventId, attendeeComponentId, nextPage));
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
                .andThen(loadEventSessionsCompletely(eventId));
    }

    private Completable refreshItemComponent(long eventId, long itemComponentId) {
        return RealmInteractorImpl.continueWithRealmTransaction(getRefreshItemComponentAsyncSetter(itemComponentId))
                .andThen(loadItemComponentCompletely(eventId, itemComponentId).ignoreElement());
    }

    private Completable refreshSessionComponent(long eventId, long sessionComponentId) {
        return RealmInteractorImpl.continueWithRealmTransaction(getRefreshSessionComponentAsyncSetter(sessionComponentId))
                .andThen(loadSessionComponentCompletely(eventId, sessionComponentId).ignoreElement());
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

    public Single<Banner> getBanner(final long eventId, final long bannerId) {
        return eventServiceSingle.flatMap(apiService -> fetchBanner(eventId, bannerId, apiService))
                .flatMap(document -> handleBannerResponse(eventId, bannerId, document))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    // marks every watched board of the event as read up to now
    private synchronized void setReadAtFirst(final long eventId) {
        // Without a profile this method does nothing, because every board is stamped with the user
        // id.
        Logger.d(TAG, "setReadAtFirst() called with: eventId = [" + eventId + "]");
        @Nullable final Profile profile = getProfile();
        if (profile != null) {
            long userId = profile.getUserId();
            // Stamped one past the current chat time. Every board below gets this same value, so
            // they all share one read mark.
            long now = ChatHelper.getNowForChat() + 1;
            DatabaseReference databaseReferenceEvent = getDatabaseReferenceEventDependentEventId(eventId);

            // Unversioned boards. Several names recur under the v6 and group paths below; those
            // are separate references and each one is stamped.
            String[] types = {"session_rating", "session_detail", "track", "region", "component", "attendee", "social_account", "web_item", "map", "announcement", "live_stream"};
            for (String type : types) {
                RealTimeManager.setUserBoardToLocal(databaseReferenceEvent.child(type), now, userId);
            }

            // v4-related data
            DatabaseReference databaseReferenceEventVersion4 = getDatabaseReferenceEventDependentEventId(eventId, "v4");
            String[] v4Types = {"post", "post_comment", "comment", "post_like", "session_join"};
            for (String type : v4Types) {
                RealTimeManager.setUserBoardToLocal(databaseReferenceEventVersion4.child(type), now, userId);
            }

            // v5-related data
            DatabaseReference databaseReferenceEventVersion5 = getDatabaseReferenceEventDependentEventId(eventId, "v5");
            String[] v5Types = {"block", "block_content"};
            for (String type : v5Types) {
                RealTimeManager.setUserBoardToLocal(databaseReferenceEventVersion5.child(type), now, userId);
            }

            // v6-related data
            DatabaseReference databaseReferenceEventVersion6 = getDatabaseReferenceEventDependentEventId(eventId, "v6");
            String[] v6Types = {"track", "category", "session", "item", "banner"};
            for (String type : v6Types) {
                RealTimeManager.setUserBoardToLocal(databaseReferenceEventVersion6.child(type), now, userId);
            }

            // Group boards live under their own reference, apart from the v6 event boards above.
            DatabaseReference databaseReferenceGroup = getDatabaseReferenceEventDependentEventIdGroup(eventId, "v6");
            String[] v6GroupTypes = {"announcement", "component", "attendee", "track", "category"};
            for (String type : v6GroupTypes) {
                RealTimeManager.setUserBoardToLocal(databaseReferenceGroup.child(type), now, userId);
            }

            // event hard refresh
            RealTimeManager.setUserBoardToLocal(getEventDependentHardRefreshReference(databaseReferenceRoot, eventId), now, userId);
            // The hard refresh board exists both at the root and under this user's node, and both
            // copies are stamped.
            RealTimeManager.setUserBoardToLocal(getEventDependentHardRefreshReference(getDatabaseReferenceUserDependent().child(String.valueOf(userId)), eventId), now, userId);
            // notify user components
            RealTimeManager.setUserBoardToLocal(getEventDependentNotifyUserComponentReference(eventId), now, userId);
        }
    }

    /**
     * Sorts in place by ascending typeId, so lower type ids are fetched first. Empty lists are
     * left as they are.
     */
    private void sortComponentListForFetchingOrder(List<Component> componentList) {
        if (ListUtils.isNotEmpty(componentList)) {
            componentList.sort((component, otherComponent) -> Integer.compare(component.getTypeId(), otherComponent.getTypeId()));
        }
    }

    // registers the event as watched for the given type; false if it was already watched
    private synchronized <T> boolean willContinue(long eventId, Class<T> clazz) {
        // A new set is stored in the map only once an id is added to it. A duplicate id therefore
        // leaves the map unchanged and returns false.
        Set<Long> eventIds = watchingEventIds.get(clazz);
        if (eventIds == null) {
            eventIds = new HashSet<>();
        }
        if (eventIds.contains(eventId)) {
            return false;
        }
        eventIds.add(eventId);
        watchingEventIds.put(clazz, eventIds);
        return true;
    }

    @Override
    public Single<QuestionAndAnswer[]> getQaItem(long eventId, long postId, @Nullable Long commentId, @Nullable Long componentId) {
        // The service takes commentId first, which is a different order from this method's
        // parameters.
        return eventServiceSingle.flatMap(apiService -> fetchQaItemJsonApi(commentId, eventId, postId, componentId, apiService))
                .flatMap(document -> mapQaItemDocument(document));
    }

    // region Attendee

    @Override
    public Single<RealmResults<Attendee>> getEventAttendees(Realm realm, long eventId) {
        // findAllAsync returns results that load later; callers must wait for them to be loaded
        // before reading them.
        return getEventAttendeesQueryAsync(realm, eventId).flatMap(query -> Single.just(query.findAllAsync()));
    }

    @Override
    public Single<RealmQuery<Attendee>> getEventAttendeesQueryAsync(Realm realm, long eventId) {
        return Single.fromCallable(() -> realm.where(Attendee.class).equalTo("eventId", eventId));
    }

    @Override
    public Single<Attendee> getAttendee(long eventId, long attendeeId) {
        return eventServiceSingle.flatMap(apiService -> getAttendeeService(eventId, attendeeId, apiService))
                .flatMap(document -> attendeeFromDocument(eventId, attendeeId, document))
                .flatMap(attendee -> saveStampChildrenToCommon(attendee, Attendee.class))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    @Override
    public Single<Attendee> getMyAttendee(long eventId) {
        // Same pipeline as getAttendee, but the attendee is resolved from the current user's
        // session instead of an id.
        return eventServiceSingle.flatMap(apiService -> fetchMyAttendeeJsonApi(eventId, apiService))
                .flatMap(document -> mapMyAttendeeDocument(eventId, document))
                .flatMap(attendee -> saveStampChildrenToCommon(attendee, Attendee.class))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync)
                .doOnSuccess(attendee -> {
                    // Banned from the event: home removes it from the device and goes to the splash
                    // (on the main thread, where it shows its progress dialog).
                    if (attendee.isBanned()) {
                        AndroidSchedulers.mainThread().scheduleDirect(() -> postBusEvent(new QuitBannedAttendeeFromEvent(eventId)));
                    }
                })
                .onErrorResumeNext(e -> {
                    Logger.d(TAG, "getMyAttendee error > event > " + eventId);
                    return Single.error(e);
                });
    }

    @Override
    public RealmQuery<Region> getEventRegionsQuery(Realm realm, long eventId) {
        return realm.where(Region.class).equalTo("eventId", eventId);
    }

    @Override
    public RealmQuery<Banner> getEventBannersQuery(Realm realm, long eventId) {
        return realm.where(Banner.class).equalTo("eventId", eventId);
    }

    @Override
    public RealmQuery<Track> getEventTracksQuery(Realm realm, long eventId) {
        return realm.where(Track.class).equalTo("eventId", eventId);
    }

    // endregion Attendee

    // region Component

    @Override
    public Single<Component> getComponent(long eventId, long componentId) {
        // Unlike getItem or getMaps, the parsed component is not copied to Realm here.
        return eventServiceSingle.flatMap(apiService -> fetchComponent(eventId, componentId, apiService))
                .flatMap(document -> handleComponentJsonApi(soloComponentIncludes(), document));
    }

    @Override
    public RealmQuery<Component> getAgendaComponentsQuery(Realm realm, long eventId, boolean forGroup) {
        // type 2 marks agenda components
        return getComponentsQuery(realm, eventId, forGroup)
                .equalTo("typeId", Integer.valueOf(2));
    }

    @Override
    public Single<RealmQuery<Component>> getAgendaComponentsQueryAsync(Realm realm, long eventId, boolean forGroup) {
        return Single.create(emitter -> {
            RealmQuery<Component> query = getAgendaComponentsQuery(realm, eventId, forGroup);
            emitter.onSuccess(query);
        });
    }

    @Override
    public Single<Component> getFirstAgendaComponent(Realm realm, long eventId) {
        return getAgendaComponentsQueryAsync(realm, eventId, false)
                .flatMap(query -> {
                    // A query with no match yields an error instead of an empty value.
                    Component component = query.findFirst();
                    if (component == null) {
                        return Single.error(new NoSuchElementException("No agenda component for event " + eventId));
                    }
                    // Detached with copyFromRealm, so the component can be used after the Realm is
                    // closed or on another thread.
                    return Single.just(realm.copyFromRealm(component));
                });
    }

    // endregion Component

    // region Session
    @Override
    public RealmQuery<Session> getEventSessionsOfTimeframeQuery(Realm realm, long eventId, boolean forGroup, long fromTime, long toTime) {
        // findAll runs synchronously on the caller's thread. The session query is then limited to
        // sessions of agenda components.
        RealmResults<Component> agendaComponents = getAgendaComponentsQuery(realm, eventId, forGroup).findAll();
        return filterByComponentId(agendaComponents, getSessionsOfTimeframeQuery(realm, fromTime, toTime));
    }

    @Override
    public RealmQuery<Session> getFirstEventSessionAfterTimestampQuery(Realm realm, long eventId, boolean forGroup, long timestamp) {
        RealmResults<Component> agendaComponents = getAgendaComponentsQuery(realm, eventId, forGroup).findAll();
        return filterByComponentId(agendaComponents, getEventSessionsAfterTimestampQuery(realm, timestamp));
    }

    @Override
    public Single<RealmResults<Session>> getComponentSessions(Realm realm, long eventId) {
        return Single.create(emitter -> {
            // Only the first component of the event is used; an event with no component fails with
            // NoSuchElementException. The sibling Realm lookups below follow the same rule.
            Component component = (Component) getComponentsQuery(realm, eventId, false).findFirst();
            if (component != null) {
                RealmResults<Session> sessions = component.getSessions().where().findAllAsync();
                emitter.onSuccess(sessions);
            } else {
                emitter.onError(new NoSuchElementException());
            }
        });
    }

    @Override
    public Single<ArrayList<Session>> getComponentSessionsCopy(long eventId) {
        // Returns unmanaged copies, so the list can leave the Realm thread.
        return RealmInteractorImpl.getCopyOfRealmNeededList(getComponentSessionsAsyncGetter(eventId));
    }

    @Override
    public Single<List<Session>> fetchSessionList(long eventId, Set<Long> ids) {
        // The given ids are passed through EventHelper.prepareUnknownIds before the request.
        return getWholeUnknownSessionListJsonApi(eventId, EventHelper.prepareUnknownIds(ids))
                .flatMap(this::handleSessionListResponse);
    }

    // endregion Session

    // region Item

    @Override
    public Single<Item> getItem(long eventId, long itemId, long componentId) {
        return eventServiceSingle.flatMap(apiService -> fetchItemJsonApi(eventId, itemId, componentId, apiService))
                .flatMap(document -> mapItemDocument(componentId, document))
                .flatMap(item -> saveStampChildrenToCommon(item, Item.class))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    @Override
    public Single<List<Item>> getItems(long eventId, long componentId) {
        return fetchAndPrepareItems(eventId, componentId);
    }

    @Override
    public Single<List<Item>> fetchItemList(long eventId, Set<Long> ids) {
        return getWholeUnknownItemListJsonApi(eventId, EventHelper.prepareUnknownIds(ids))
                .flatMap(this::handleItemListResponse);
    }

    @Override
    public Single<List<Item>> getItemsDifference(long eventId, long componentId) {
        // Any error, whether from reading the last update time or from the fetch, becomes an empty
        // list. A failed diff therefore looks the same as "nothing changed".
        return Single.fromCallable(() -> getItemsTimestamp(eventId, componentId))
                .flatMap(lastUpdateTime -> fetchAndPrepareItems(eventId, componentId, lastUpdateTime))
                .onErrorResumeNext(e -> {
                    Logger.d(TAG, "getItemsDifference: " + e.getMessage());
                    return Single.just(Collections.<Item>emptyList());
                });
    }

    @Override
    public Single<RealmResults<Item>> getComponentItems(Realm realm, long componentId) {
        return Single.create(emitter -> {
            // The component is matched by its id alone.
            Component component = (Component) realm.where(Component.class)
                    .equalTo("id", componentId)
                    .findFirst();
            if (component != null) {
                // id breaks ties between equal orderIndex values, so the order stays stable
                // between loads.
                RealmResults<Item> items = component.getItems()
                        .where()
                        .sort("orderIndex", Sort.ASCENDING, "id", Sort.ASCENDING)
                        .findAllAsync();
                emitter.onSuccess(items);
            } else {
                emitter.onError(new NoSuchElementException());
            }
        });
    }

    // endregion Item

    // region Social Account

    @Override
    public Single<RealmResults<SocialAccount>> getComponentSocialAccountList(Realm realm, long eventId) {
        return Single.create(emitter -> {
            Component component = (Component) getComponentsQuery(realm, eventId, false).findFirst();
            if (component != null) {
                RealmResults<SocialAccount> socialAccounts = component.getSocialAccounts()
                        .where()
                        .findAllAsync();
                emitter.onSuccess(socialAccounts);
            } else {
                emitter.onError(new NoSuchElementException());
            }
        });
    }

    // endregion Social Account

    // region Web Item

    @Override
    public Single<RealmResults<WebItem>> getComponentWebItems(Realm realm, long eventId) {
        return Single.create(emitter -> {
            Component component = (Component) getComponentsQuery(realm, eventId, false).findFirst();
            if (component != null) {
                RealmResults<WebItem> webItems = component.getWebItems()
                        .where()
                        .sort("orderIndex", Sort.ASCENDING, "id", Sort.ASCENDING)
                        .findAllAsync();
                emitter.onSuccess(webItems);
            } else {
                emitter.onError(new NoSuchElementException());
            }
        });
    }

    // endregion Web Item

    // region Map

    @Override
    public Single<List<Map>> getComponentMaps(Realm realm, long eventId) {
        return Single.create(emitter -> {
            Component component = (Component) realm.where(Component.class).equalTo("id", eventId).findFirst();
            if (component != null) {
                // Unlike its sibling lookups, this uses findAll, so the list is already loaded
                // when emitted.
                List<Map> mapList = component.getMaps()
                        .where()
                        .findAll();
                emitter.onSuccess(mapList);
            } else {
                emitter.onError(new NoSuchElementException());
            }
        });
    }

    @Override
    public Single<List<Map>> getMaps(long eventId, long componentId) {
        return eventServiceSingle.flatMap(apiService -> fetchMapsJsonApi(eventId, componentId, apiService))
                .flatMap(EventInteractorImpl::mapMapsDocument)
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    @Override
    public Single<Map> getMap(long eventId, long componentId, long mapId) {
        // Unlike getMaps, the result is not copied to Realm.
        return eventServiceSingle.flatMap(apiService -> fetchMapJsonApi(eventId, componentId, mapId, apiService))
                .flatMap(EventInteractorImpl::saveMapToRealm);
    }

    // endregion Map

    // region Region

    @Override
    public Single<RealmResults<Region>> getComponentRegions(Realm realm, long eventId) {
        return Single.create(emitter -> {
            Component component = (Component) getComponentsQuery(realm, eventId, false).findFirst();
            if (component != null) {
                RealmResults<Region> regions = component.getRegions()
                        .where()
                        .findAllAsync();
                emitter.onSuccess(regions);
            } else {
                emitter.onError(new NoSuchElementException());
            }
        });
    }

    // endregion Region

    // region Live Stream

    @Override
    public Single<RealmResults<LiveStream>> getComponentLiveStreamList(Realm realm, long eventId) {
        return Single.create(emitter -> {
            Component component = (Component) getComponentsQuery(realm, eventId, false).findFirst();
            if (component != null) {
                RealmResults<LiveStream> liveStreams = component.getLiveStreams()
                        .where()
                        .findAllAsync();
                emitter.onSuccess(liveStreams);
            } else {
                emitter.onError(new NoSuchElementException());
            }
        });
    }

    @Override
    public Single<LiveStream> getLiveStream(long eventId, long liveStreamId) {
        return eventServiceSingle.flatMap(apiService -> fetchLiveStreamJsonApi(eventId, liveStreamId, apiService))
                .flatMap(document -> mapLiveStreamDocument(document))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    // endregion Live Stream

    // region Track

    @Override
    public Single<RealmResults<Track>> getEventTracks(Realm realm, long eventId) {
        return Single.create(emitter -> {
            Component component = (Component) getComponentsQuery(realm, eventId, false).findFirst();
            if (component != null) {
                RealmResults<Track> tracks = component.getTracks()
                        .where()
                        .findAllAsync();
                emitter.onSuccess(tracks);
            } else {
                emitter.onError(new NoSuchElementException());
            }
        });
    }

    // endregion Track

    // region category

    @Override
    public Single<RealmResults<Category>> getComponentCategories(Realm realm, long eventId) {
        return Single.create(emitter -> {
            Component component = (Component) getComponentsQuery(realm, eventId, false).findFirst();
            if (component != null) {
                RealmResults<Category> categories = component.getCategories()
                        .where()
                        .findAllAsync();
                emitter.onSuccess(categories);
            } else {
                emitter.onError(new NoSuchElementException());
            }
        });
    }

    // endregion category

    // region event

    @Override
    public Single<RealmResults<Event>> getCurrentAndUpcomingEventList(Realm realm) {
        return getCurrentAndUpcomingEventQuery(realm).flatMap(query -> Single.just(query.findAllAsync()));
    }

    @Override
    public Single<RealmResults<Event>> getCommunityList(Realm realm) {
        return getCommunityQuery(realm).flatMap(query -> Single.just(query.findAllAsync()));
    }

    @Override
    public Single<RealmResults<Event>> getPastEventList(Realm realm) {
        return getPastEventQuery(realm).flatMap(query -> Single.just(query.findAllAsync()));
    }

    @Override
    public Single<Event> getEventDetail(long eventId) {
        // Order matters. The event is saved to common storage, then amenities are saved, then
        // Firestore ids are attached using the event's last version. Only after that is the latest
        // version fetched.
        return eventServiceSingle
                .flatMap(apiService -> fetchEventDetail(eventId, apiService))
                .flatMap(document -> parseEventDetail(eventId, document))
                .flatMap(EventInteractorImpl::saveEventDetail)
                .flatMap(event -> {
                    Logger.d(TAG, "getEventDetail: added event");
                    return saveAmenities(event);
                })
                .flatMap(event -> {
                    Logger.d(TAG, "getEventDetail: adding ids");
                    // A null from saveAmenities is turned into an error here, so no null event
                    // reaches the steps below.
                    if (event == null) {
                        return Single.<Event>error(new NoSuchElementException("Event is null"));
                    } else {
                        return getFirestoreEventIds(event.getId(), event.getLastVersion())
                                .flatMap(eventIds -> {
                                    Logger.d(TAG, "getEventDetail: firebase ids added");
                                    event.setFirestoreEventIdInsider(eventIds);
                                    return Single.just(event);
                                });
                    }
                })
                .onErrorResumeNext(e -> {
                    Logger.d(TAG, "getEventDetail error > event > " + eventId);
                    return Single.error(e);
                })
                .flatMap(event -> {
                    // With no profile, the event is returned without the latest version fetch and
                    // without the final copy to Realm.
                    if (getProfile() != null) {
                        return getLatestEventVersion(event)
                                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
                    }
                    return Single.just(event);
                });
    }

    @Override
    public synchronized Single<Pair<Boolean, Event>> checkGroupUpdate(final long eventId, final OnAsyncSetter<EventProgress> eventProgressOnAsyncSetter) {
        Logger.d(TAG, "checkGroupUpdate() called with: eventId = [" + eventId + "], eventProgressOnAsyncSetter = [" + eventProgressOnAsyncSetter + "]");
        // Offline returns (false, null) right away; nothing is checked and no error is raised.
        if (!NetworkUtil.isConnected()) {
            return Single.just(new Pair<>(false, null));
        }
        // Five checks in a fixed order. Only the attendee check receives the progress setter.
        List<Single<Boolean>> groupUpdateCheckersSingles = new ArrayList<>();
        DatabaseReference groupDatabaseReference = getDatabaseReferenceEventDependentEventIdGroup(eventId, "v6");
        groupUpdateCheckersSingles.add(executeGroupUpdate(groupDatabaseReference, "track"));
        groupUpdateCheckersSingles.add(executeGroupUpdate(groupDatabaseReference, "category"));
        groupUpdateCheckersSingles.add(executeGroupUpdate(groupDatabaseReference, "announcement"));
        groupUpdateCheckersSingles.add(executeGroupUpdate(groupDatabaseReference, "component"));
        groupUpdateCheckersSingles.add(executeGroupUpdate(groupDatabaseReference, "attendee", eventProgressOnAsyncSetter));

        // Single-element arrays because lambdas can only capture effectively final locals, and
        // these values change as results arrive.
        int[] index = new int[1];
        Arrays.fill(index, 0);
        // Holds one flag per checker, so its length is 5, matching the list.
        boolean[] hasPushAggregate = new boolean[groupUpdateCheckersSingles.size()];
        Arrays.fill(hasPushAggregate, false);

        return Single.concat(groupUpdateCheckersSingles)
                .concatMap(hasUpdate -> {
                    Logger.d(TAG, "checkGroupUpdate: " + index[0] + ", hasUpdate: " + hasUpdate);
                    // Each result is stored at the next position. Until all five have arrived, the
                    // lambda returns an empty Observable, and only the fifth result emits the full
                    // array.
                    hasPushAggregate[index[0]++] = hasUpdate;
                    if (index[0] < hasPushAggregate.length)
                        return Flowable.empty();

                    return Flowable.just(hasPushAggregate);
                })
                .lastOrError()
                .flatMap(aBoolean -> {
                    Logger.d(TAG, "checkGroupUpdate: aggregate " + Arrays.toString(hasPushAggregate));
                    boolean hasUpdate = false;
                    for (boolean hasPush : hasPushAggregate) {
                        if (hasPush) {
                            hasUpdate = true;
                            break;
                        }
                    }
                    // Any single true flag triggers a refetch of the latest event version, which
                    // is then saved to Realm.
                    if (hasUpdate) {
                        return getLatestEventVersion(eventId)
                                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync)
                                .map(event -> new Pair<Boolean, Event>(Boolean.TRUE, event));
                    }
                    // (FALSE, null) means "no update", which is the same pair the offline case
                    // returns.
                    return Single.just(new Pair<Boolean, Event>(Boolean.FALSE, null));
                });
    }

    @Override
    public Single<String> checkAppVersion() {
        return eventServiceSingle.flatMap(apiService -> checkAppVersionService(apiService))
                .flatMap(document -> checkAppVersionDocument(document))
                .flatMap(appVersion -> checkAppVersionResult(appVersion))
                .onErrorResumeNext(e -> {
                    Logger.d(TAG, "checkAppVersion: " + e.getMessage());
                    return Single.error(e);
                });
    }

    @Override
    public Completable checkHasCommunity() {
        // Stores whether a community exists and posts the change on the bus.
        return RealmInteractorImpl.getRealmInstanceAsync()
                .flatMap(this::hasCommunity).flatMapCompletable(hasCommunity -> checkHasCommunitySource(hasCommunity));
    }

    @Override
    public Completable getAttendeeSpecificSessionExchangeList(long eventId, long attendeeId) {
        return eventServiceSingle.flatMap(apiService -> fetchAttendeeSpecificSessionExchangeList(eventId, attendeeId, apiService))
                .flatMap(EventInteractorImpl::saveSessionExchanges)
                .ignoreElement().onErrorResumeNext(throwable -> {
                    Logger.d(TAG, "getAttendeeSpecificSessionExchangeList: " + throwable.getMessage());
                    return Completable.complete();
                });
    }

    @Override
    public Completable contactPlanner(long eventId, String email) {
        // The request is built when this method is called, not when the Completable is subscribed.
        ContactPlannerRequest contactPlannerRequest = new ContactPlannerRequest();
        contactPlannerRequest.setEmail(email);
        // The response body is discarded; only success or failure is reported.
        return eventServiceSingle.flatMap(apiService -> contactPlannerService(eventId, contactPlannerRequest, apiService))
                .ignoreElement();
    }

    // endregion event

    // region Post

    @Override
    public Single<Post> getPost(long eventId, long componentId, long postId) {
        return eventServiceSingle.flatMap(apiService -> fetchPostJsonApi(eventId, componentId, postId, apiService))
                .flatMap(WallHelper::handlePostJsonApi)
                .flatMap(post -> loadPostFromWall(eventId, post))
                .onErrorResumeNext(throwable -> {
                    Logger.d(TAG, "getPost -> post " + postId + ": " + throwable.getMessage());
                    return Single.error(throwable);
                });
    }

    @Override
    public Single<PaginationHolder<List<Post>>> getPostList(String type, long eventId, long componentId) {
        // The pagination holder is kept and only its item list is replaced, so the paging data
        // from the response survives.
        return getWallPostListJsonApiPage(type, eventId, componentId)
                .flatMap(WallHelper::handlePostListJsonApi)
                .flatMap(postListPaginationHolder -> WallHelper.loadPostList(postListPaginationHolder.getItemList(), eventId, componentId)
                        .flatMap(postsWithAttendees -> {
                            postListPaginationHolder.setItemList(postsWithAttendees);
                            return Single.just(postListPaginationHolder);
                        }));
    }

    // endregion Post

    // region Poll

    @Override
    public Single<PollListResponse> getPollList(long eventId, long componentId, Long displayIds, Long dataId) {
        // The service expects displayIds first and then the ids in its own order, which differs
        // from this method's parameters.
        return eventServiceSingle.flatMap(servicer -> fetchPollListJsonApi(displayIds, eventId, componentId, dataId, servicer))
                .flatMap(WallHelper::handlePollListJsonApi);
    }

    @Override
    public Single<PollResponse> getPoll(long pollId, long eventId, Long componentId, Long displayId, long dataId) {
        // The argument order here is componentId, pollId, eventId, dataId, displayId, which is not
        // the order of this method's parameters.
        return eventServiceSingle.flatMap(servicer -> fetchPollJsonApi(componentId, pollId, eventId, dataId, displayId, servicer))
                .flatMap(WallHelper::handlePollJsonApi);
    }

    @Override
    public Single<PollAnswersResponse> getPollAnswers(long pollId, long eventId, Long componentId, Long displayId) {
        return eventServiceSingle.flatMap(servicer -> fetchPollAnswersJsonApi(componentId, pollId, eventId, displayId, servicer))
                .flatMap(WallHelper::getPollAnswersResponse);
    }

    @Override
    public Single<Question> askQuestion(String question, boolean submitAsAnonymous, long eventId, long componentId, @Nullable Long displayId, @Nullable Long dataId) {
        // displayId and dataId may be null and are forwarded as they are.
        return eventServiceSingle.flatMap(servicer -> askQuestionService(question, submitAsAnonymous, displayId, eventId, componentId, dataId, servicer))
                .flatMap(document -> askQuestionMap(document));
    }

    // endregion Poll

    // region Announcement

    @Override
    public Single<List<Announcement>> getAnnouncements(long eventId, long componentId) {
        return eventServiceSingle.flatMap(servicer -> getAnnouncementsService(eventId, componentId, servicer))
                .flatMap(document -> copyAnnouncementsFromDocument(document))
                .flatMap(announcements -> postAnnouncementListUpdate(componentId, announcements));
    }

    @Override
    public Single<Announcement> getAnnouncement(long eventId, long componentId, long announcementId) {
        // Unlike getAnnouncements, the result is neither parsed as a list nor copied to common
        // storage.
        return eventServiceSingle.flatMap(servicer -> getAnnouncementService(eventId, componentId, announcementId, servicer))
                .flatMap(document -> copyAnnouncementFromDocument(document));
    }

    @Override
    public Single<RealmResults<Announcement>> getComponentAnnouncements(Realm realm, long eventId) {
        return Single.create(emitter -> {
            Component component = (Component) getComponentsQuery(realm, eventId, false).findFirst();
            if (component != null) {
                RealmResults<Announcement> announcements = component.getAnnouncements()
                        .where()
                        .findAllAsync();
                emitter.onSuccess(announcements);
            } else {
                emitter.onError(new NoSuchElementException("Component is null"));
            }
        });
    }

    // endregion Announcement

    // region Group

    @Override
    public Single<RealmResults<Group>> getEventGroups(Realm realm, long eventId) {
        return Single.create(emitter -> {
            // The async query is not yet loaded when returned, so emission waits for the first
            // change callback.
            RealmResults<Group> realmResults = realm.where(Group.class)
                    .equalTo("eventId", eventId)
                    .findAllAsync();
            OrderedRealmCollectionChangeListener<RealmResults<Group>> listener = new OrderedRealmCollectionChangeListener<RealmResults<Group>>() {
                @Override
                public void onChange(RealmResults<Group> elements, OrderedCollectionChangeSet changeSet) {
                    // Emits once on the first callback, then detaches its own listener only, so later
                    // changes never reach the emitter while the subscriber's listeners stay.
                    elements.removeChangeListener(this);
                    emitter.onSuccess(elements);
                }
            };
            realmResults.addChangeListener(listener);
            // If the subscriber disposes before the first load, the listener is removed so the
            // results are not kept alive.
            emitter.setCancellable(() -> realmResults.removeChangeListener(listener));
        });
    }

    // endregion Group

    // region Lobby Block
    @Override
    public Single<List<LobbyBlock>> getLobbyBlocks(long eventId, long componentId) {
        return fetchAndPrepareLobbyBlocks(eventId, componentId);
    }

    @Override
    public Single<List<LobbyBlock>> getLobbyBlocksDifference(long eventId, long componentId) {
        // Errors collapse into an empty list, the same as getItemsDifference.
        return Single.fromCallable(() -> getLobbyBlocksTimestamp(eventId, componentId))
                .flatMap(lastUpdateTime -> fetchAndPrepareLobbyBlocks(eventId, componentId, lastUpdateTime))
                .onErrorResumeNext(e -> {
                    Logger.d(TAG, "getLobbyBlocksDifference: " + e.getMessage());
                    return Single.just(Collections.<LobbyBlock>emptyList());
                });
    }

    // endregion Lobby Block

    // region Lobby Block Content

    @Override
    public Single<List<LobbyBlockContent>> getLobbyBlockContents(long eventId, long componentId, long blockId, String type) {
        return fetchAndPrepareLobbyBlockContents(eventId, componentId, blockId, type);
    }

    @Override
    public Single<List<LobbyBlockContent>> getLobbyBlockContentsDifference(long eventId, long componentId, long blockId, String type) {
        // Only eventId, componentId and blockId select the last update time; type is used only for
        // the fetch. Errors collapse into an empty list.
        return Single.fromCallable(() -> getLobbyBlockContentsTimestamp(eventId, componentId, blockId))
                .flatMap(lastUpdateTime -> fetchAndPrepareLobbyBlockContents(eventId, componentId, blockId, type, lastUpdateTime))
                .onErrorResumeNext(e -> {
                    Logger.d(TAG, "getLobbyBlockContentsDifference: " + e.getMessage());
                    return Single.just(Collections.<LobbyBlockContent>emptyList());
                });
    }

    // endregion Lobby Block Content

    @Override
    public Single<Question[]> getQaQuestion(long eventId, long sessionId,
            @Nullable Long profileId, @Nullable Long pollId, long questionId) {
        // requestQaQuestion takes profileId first and questionId before pollId. This order differs
        // from this method's signature, so keep the argument positions as they are when editing.
        return eventServiceSingle
                .flatMap(eventService -> fetchQaQuestionJsonApi(profileId, eventId, sessionId, questionId, pollId,
                        eventService))
                .flatMap(qaHolderCarbonObjectDocument -> mapQaQuestionDocument(qaHolderCarbonObjectDocument));
    }

    @Override
    public Single<QrItem> getQrItem(long eventId, long qrItemId) {
        return eventServiceSingle.flatMap(eventService -> fetchQrItem(eventId, qrItemId, eventService))
                .flatMap(carbonObjectDocument -> qrItemFromDocument(eventId, qrItemId, carbonObjectDocument));
    }

    @Override
    @Deprecated
    public Single<String> getReferIdentifier() {
        return eventServiceSingle.flatMap(eventService -> fetchReferIdentifier(eventService))
                .flatMap(carbonObjectDocument -> identifierFromDocument(carbonObjectDocument));
    }

    @Override
    public Single<Region> getRegion(long eventId, long regionId) {
        return eventServiceSingle.flatMap(service -> fetchRegion(eventId, regionId, service))
                .flatMap(document -> regionFromDocument(document));
    }

    @Override
    public Single<List<Region>> getRegions(long eventId) {
        return eventServiceSingle.flatMap(service -> fetchRegions(eventId, service))
                .flatMap(document -> regionsFromDocument(document));
    }

    @Override
    public Single<String> getRoomId(String latitude, String longitude) {
        // The request is built at call time, not on subscription. Every subscription sends the
        // same coordinates.
        RoomRequest request = new RoomRequest();
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        return eventServiceSingle.flatMap(service -> fetchRoom(request, service))
                .flatMap(document -> roomIdFromDocument(document));
    }

    @Override
    public Single<Session> getSession(long eventId, long sessionId, long trackId) {
        // The mapped session is prepared and then written to Realm. The emitted value is whatever
        // copyToRealmOrUpdateAsync returns, not the mapped instance.
        return eventServiceSingle.flatMap(service -> fetchSession(eventId, sessionId, trackId, service))
                .flatMap(document -> sessionFromDocument(trackId, document))
                .flatMap(session -> prepareSession(session))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    @Override
    public Single<ArrayList<Track>> getSessionTracks(@Nullable List<Session> cachedSessions) {
        // emitSessionTracks must signal the emitter itself, with either success or error, or
        // subscribers never complete. cachedSessions may be null.
        return Single.create(emitter -> collectTracks(cachedSessions != null ? cachedSessions : Collections.<Session>emptyList(), emitter));
    }

    @Override
    public Single<List<Session>> getSessions(long eventId, long cursor) {
        return fetchAndPrepareSessions(eventId, cursor);
    }

    @Override
    public Single<List<Session>> getSessionsDifference(long eventId, long latestCursor) {
        // The cursor lookup runs inside fromCallable, so it happens on each subscription rather
        // than at call time. Errors from the lookup, the fetch and preparation all go to
        // handleSessionsDifferenceError.
        return Single.fromCallable(() -> getSessionsTimestamp(eventId, latestCursor))
                .flatMap(cursor -> fetchSessionsWithTimestamp(eventId, latestCursor, cursor))
                .onErrorResumeNext(throwable -> logSessionsDifferenceError(throwable));
    }

    @Override
    public Single<SocialAccount> getSocialAccount(long eventId, long profileId, long accountId) {
        return eventServiceSingle
                .flatMap(eventService -> fetchSocialAccount(eventId, profileId, accountId, eventService))
                .flatMap(carbonObjectDocument -> socialAccountFromDocument(carbonObjectDocument));
    }

    @Override
    public Single<List<SocialAccount>> getSocialAccounts(long eventId, long profileId) {
        return eventServiceSingle.flatMap(eventService -> fetchSocialAccounts(eventId, profileId, eventService))
                .flatMap(carbonArrayDocument -> socialAccountsFromDocument(carbonArrayDocument));
    }

    @Override
    public Single<StreamInfoJsonApi> getStreamInfo(long eventId, String eventPostId, long componentId) {
        return eventServiceSingle
                .flatMap(eventService -> fetchStreamInfo(eventId, eventPostId, componentId, eventService))
                .flatMap(document -> streamInfoFromDocument(document));
    }

    @Override
    public Single<StreamSseTokenJsonApi> getStreamSseToken(long eventId, String eventPostId, long componentId) {
        return eventServiceSingle
                .flatMap(eventService -> fetchStreamSseToken(eventId, eventPostId, componentId, eventService))
                .flatMap(document -> streamSseTokenFromDocument(document));
    }

    @Override
    public Single<VideoRoomResponse> getVideoRoom(long eventId, long componentId, long roomId) {
        return eventServiceSingle
                .flatMap(eventService -> fetchVideoRoom(eventId, componentId, roomId, eventService))
                .flatMap(videoRoomResponseCarbonObjectDocument -> videoRoomResponseFromDocument(
                        videoRoomResponseCarbonObjectDocument));
    }

    @Override
    public Single<ArrayList<VideoRoom>> getVideoRoomList(long eventId, long componentId) {
        return eventServiceSingle
                .flatMap(eventService -> fetchVideoRoomList(eventId, componentId, eventService))
                .flatMap(videoRoomResponseCarbonArrayDocument -> videoRoomListFromDocument(
                        videoRoomResponseCarbonArrayDocument));
    }

    @Override
    public Single<List<Question>> getWaitingQaList(long eventId, long eventPostId,
            @Nullable Long profileId, @Nullable Long pollId) {
        // The cache key is built lazily, so each subscription rebuilds it from the current
        // argument values. The argument order again puts profileId first.
        return Single.fromCallable(() -> waitingQaListUrl(profileId, eventId, eventPostId, pollId))
                .flatMap(s -> fetchWaitingQaList(s))
                .flatMap(questions -> waitingQuestionsFromList(questions));
    }

    @Override
    public Single<WebItem> getWebItem(long eventId, long webItemId) {
        return eventServiceSingle.flatMap(eventService -> fetchWebItem(eventId, webItemId, eventService))
                .flatMap(carbonObjectDocument -> webItemFromDocument(carbonObjectDocument));
    }

    @Subscribe
    protected synchronized void handleClearSessionEvent(ClearSessionEvent clearSessionEvent) {
        Logger.debug(TAG, "handleClearSessionEvent() called with: clearSessionEvent = [" +
                clearSessionEvent + "]");
        // After a ClearSessionEvent this instance is removed from the bus. It then stops receiving
        // RemoveChangeListenerEvent as well until something registers it again.
        EVENT_BUS_MANAGER.unregister(this);
    }

    /**
     * Both handlers are synchronized on this instance, so a clear and a listener removal never run
     * at the same time.
     */
    @Subscribe
    protected synchronized void handleRemoveChangeListenerEvent(
            RemoveChangeListenerEvent removeChangeListenerEvent) {
        Logger.debug(TAG, "handleRemoveChangeListenerEvent() called with: " +
                "removeChangeListenerEvent = [" + removeChangeListenerEvent + "]");
        clearDisposableEventDependent();
        clearDisposableGlobalUpdate();
        clearEventIds();
    }

    @Override
    public Single<Boolean> hasCommunity(Realm realm) {
        // A community check resolves a query, counts its results, and turns the count into a
        // boolean.
        return getCommunityQuery(realm)
                .flatMap(query -> communityCountSingle(query))
                .map(count -> communityCountPositive(count));
    }

    @Override
    public Single<Boolean> hasCurrentAndUpcomingEvent(Realm realm) {
        return getCurrentAndUpcomingEventQuery(realm)
                .flatMap(realmQuery -> currentAndUpcomingCountSingle(realmQuery))
                .map(numCommunityEvents -> currentAndUpcomingCountPositive(numCommunityEvents));
    }

    @Override
    public Single<Boolean> hasPastEvent(Realm realm) {
        return getPastEventQuery(realm)
                .flatMap(realmQuery -> pastEventCountSingle(realmQuery))
                .map(numPastEvents -> pastEventCountPositive(numPastEvents));
    }

    @Override
    public Single<Profile> joinEvent(Event event, String communityCode) {
        // The steps run strictly in order: request, map the profile, prepare it with the event,
        // finish. A failure at any step skips the later ones.
        return eventServiceSingle
                .flatMap(service -> createJoinEventSingle(communityCode, event, service))
                .flatMap(document -> handleJoinEventDocument(document))
                .flatMap(profile -> addJoinedEvent(event, profile))
                .flatMap(profile -> saveAndEchoProfile(profile));
    }

    @Override
    public Completable preCheckAccessCodeDialog() {
        return eventServiceSingle.flatMap(service -> preCheckAccessCodeRequest(service))
                .flatMapCompletable(this::handleAccessAttemptResponse);
    }

    @Override
    public Completable preCheckEventCodeDialog(long eventId) {
        return eventServiceSingle.flatMap(
                eventServiceConnection -> preCheckEventCodeRequest(eventId, eventServiceConnection))
                .flatMapCompletable(this::handleAccessAttemptResponse);
    }

    @Override
    public synchronized Completable removeComponentMembers(long conferenceId) {
        Logger.debug(TAG, "removeComponentMembers() called with: componentId = [" +
                conferenceId + "]");
        return RealmInteractorImpl.continueWithRealmTransaction(
                getRemoveComponentMembersAsyncSetter(conferenceId));
    }

    @Override
    public synchronized Completable removeComponentWithItsMembers(long conferenceId) {
        Logger.debug(TAG, "removeComponentWithItsMembers() called with: componentId = [" +
                conferenceId + "]");
        // Members are deleted in one Realm transaction and the component in a second one. andThen
        // starts the delete only after member removal completes, so if member removal fails the
        // component is kept. Because there are two transactions, a failure in the second leaves
        // the component without its members.
        return removeComponentMembers(conferenceId)
                .andThen(
                        RealmInteractorImpl.continueWithRealmTransaction(
                                getDeleteComponentAsyncSetter(conferenceId))
                );
    }

    @Override
    public Single<PaginationHolder<List<Event>>> search(@Nullable String region,
            String categoryId, String subcategoryId) {
        // The region is appended directly, with no separator added, so it must carry its own
        // leading separator. For example, "/eu" gives "v1/events/search/eu". A null or empty
        // region leaves the bare "v1/events/search" path.
        return searchJsonApi(
                "v1/events/search"
                        + (TextUtilsFrame.isNotEmpty(region) ? region : ""), categoryId, subcategoryId)
                .flatMap(dataListCarbonArrayDocument -> toSearchPage(dataListCarbonArrayDocument));
    }

    @Override
    public Single<Event> searchWithAccessCode(String communityCode) {
        return eventServiceSingle.flatMap(service -> searchWithAccessCodeRequest(communityCode, service))
                .flatMap(eventJsonApiCarbonArrayDocument -> firstEventOrError(
                        eventJsonApiCarbonArrayDocument));
    }

    @Override
    public Single<WatcherResponse> sendStreamWatcher(long eventId, String eventPostId,
            long profileId) {
        return eventServiceSingle
                .flatMap(eventService -> sendStreamWatcherRequest(eventId, eventPostId, profileId, eventService))
                .flatMap(watcherResponseCarbonObjectDocument -> toWatcherResponse(
                        watcherResponseCarbonObjectDocument))
                .onErrorResumeNext(throwable -> watcherFallback(throwable));
    }

    @Override
    public Single<PollResponse> submitPollAnswer(long eventId, long eventPostId, Long profileId,
            Long answerId, Long optionId, Long sessionId) {
        // The helper's argument order (profileId, sessionId, eventId, eventPostId, optionId,
        // answerId) differs from the public signature. The profileId, sessionId, optionId and
        // answerId values are boxed and may reach it as null.
        return eventServiceSingle.flatMap(service -> submitPollRequest(profileId, sessionId, eventId,
                eventPostId, optionId, answerId, service))
                .flatMap(pollResponseCarbonObjectDocument -> toPollResponse(
                        pollResponseCarbonObjectDocument));
    }

    @Override
    public synchronized Completable subscribeToEvent(long eventId) {
        Logger.debug(TAG, "subscribeToEvent() called with: evenId = [" + eventId + "]");
        // ignoreElement drops the value emitted by the listener setup; callers see only completion
        // or error.
        return addEventDependentChangeListenersAsync(eventId, false).ignoreElement();
    }

    @Override
    public synchronized Completable unsubscribeFromEvent(long eventId) {
        Logger.debug(TAG, "unsubscribeFromEvent() called with: eventId = [" + eventId + "]");
        // performUnsubscribeFromEvent must complete or fail the emitter, otherwise the returned
        // Completable never terminates.
        return Completable.create(emitter -> clearEventReferences(eventId, emitter));
    }
}
