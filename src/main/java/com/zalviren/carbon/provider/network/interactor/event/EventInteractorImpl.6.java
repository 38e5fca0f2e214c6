package com.zalviren.carbon.provider.network.interactor.event;
import androidx.core.util.Pair;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.LiveStream;
import com.zalviren.carbon.model.entity.LobbyBlock;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.QrItem;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.Version;
import com.zalviren.carbon.model.entity.WebItem;
import com.zalviren.carbon.model.entity.jsonapi.AnnouncementJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.AttendeeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.QuestionJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.VersionCheckJsonApi;
import com.zalviren.carbon.model.entity.realtime.RealTime;
import com.zalviren.carbon.model.event.GroupUpdateProgressEvent;
import com.zalviren.carbon.model.event.UpdateAnnouncementListEvent;
import com.zalviren.carbon.model.event.UpdateCommunityExistenceEvent;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.model.request.ContactPlannerRequest;
import com.zalviren.carbon.model.request.QARequest;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonObjectDocument;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.manager.error.InternalServerErrorManager;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.network.service.AnnouncementGraphQlService;
import com.zalviren.carbon.provider.network.service.EventService;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.drarerex.frame.provider.helper.AppInfoHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class EventInteractorImpl implements EventInteractor {

    /**
     * getClass() gives the runtime class, so subclasses log under their own name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    private CompletableSource addEventDependentChangeListenersCompletable(long eventId, boolean focusedEvent,
                                                                          DatabaseReference databaseReferenceEventDependent) throws Throwable {
        return Single.d(initChangeListenerList(eventId, focusedEvent)).n().o();
    }

    /**
     * NoSuchElementException is treated as "nothing to listen to" and completes normally; any
     * other error fails the Completable.
     */
    private CompletableSource addEventDependentChangeListenersError(Throwable throwable) throws Throwable {
        Logger.e(TAG, "addEventDependentChangeListenersAsync apply: ", throwable);
        if (throwable instanceof NoSuchElementException)
            return Completable.f();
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
            return Completable.f();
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
    private static SingleSource askQuestionService(String question, boolean post, Long sessionId, long eventId, long attendeeId, Long liveStreamId, EventService service) throws Throwable {
        QARequest qaRequest = new QARequest(question, post);
        if (sessionId != null && sessionId > 0) {
            return service.postSessionQAJsonApi(eventId, attendeeId, sessionId, qaRequest).O();
        } else if (liveStreamId != null && liveStreamId > 0) {
            return service.postLiveStreamQAJsonApi(eventId, attendeeId, liveStreamId, qaRequest).O();
        } else {
            return service.postComponentQAJsonApi(eventId, attendeeId, qaRequest).O();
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

    private static SingleSource checkAppVersionService(EventService service) throws Throwable {
        return service.checkAppVersion(CarbonAppInfoHelper.getAppId()).O();
    }

    /**
     * A document without a payload becomes a NullPointerException error instead of a null
     * emission.
     */
    private static SingleSource checkAppVersionDocument(CarbonObjectDocument response) throws Throwable {
        VersionCheckJsonApi versionCheckJsonApi = (VersionCheckJsonApi) response.get();
        if (versionCheckJsonApi == null) {
            return Single.error(new NullPointerException("versionCheckJsonApi is null"));
        }
        return Single.just(versionCheckJsonApi);
    }

    // Emits the store url when the installed version is older than the minimum, otherwise an empty string
    private SingleSource checkAppVersionResult(VersionCheckJsonApi versionCheckJsonApi) throws Throwable {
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
                .g("last_updated_at")
                .k(localLastUpdateTime + 1.0)
                .c(getDataSnapshotValueEventListener(snapEmitter));
    }

    private SingleSource checkHardRefreshReference(DatabaseReference databaseReference, Long localLastUpdateTime) throws Throwable {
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

    private static SingleSource checkHardRefreshRealTime(RealTime realTime, DatabaseReference databaseReference, long localLastUpdateTime, Boolean success) throws Throwable {
        return Single.create(boolEmitter -> checkHardRefreshWrite(success, realTime, databaseReference, localLastUpdateTime, boolEmitter));
    }

    private SingleSource checkHardRefreshTime(long eventId, OnAsyncSetter onProgress, DatabaseReference databaseReference, long localLastUpdateTime, RealTime realTime) throws Throwable {
        Logger.log(TAG, "checkHardRefresh: getObject: " + realTime);
        return doHardRefresh(eventId, onProgress)
                .flatMap(result -> checkHardRefreshRealTime(realTime, databaseReference,
                        localLastUpdateTime, result));
    }

    // Only the last child of the snapshot is used
    private SingleSource checkHardRefreshSnapshot(long eventId, OnAsyncSetter onProgress, DatabaseReference databaseReference, long localLastUpdateTime, DataSnapshot dataSnapshot) throws Throwable {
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

    private static SingleSource contactPlannerService(long eventId, ContactPlannerRequest contactPlannerRequest, EventService service) throws Throwable {
        return service.contactPlanner(eventId, contactPlannerRequest).O();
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
                .g("last_updated_at")
                .k(localLastUpdateTime + 1.0)
                .c(getDoGroupUpdateValueEventListener(snapEmitter));
    }

    private SingleSource doGroupUpdateReference(DatabaseReference databaseReference, Long localLastUpdateTime) throws Throwable {
        return Single.create(snapEmitter -> doGroupUpdateEmit(databaseReference, localLastUpdateTime, snapEmitter));
    }

    /**
     * Acceptable realtime errors count as success (true), IllegalArgumentException and
     * OnPurposeException count as "not updated" (false), and anything else propagates.
     */
    private SingleSource doGroupUpdateError(Throwable throwable) throws Throwable {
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
        return ((Completable) updateTask.onGet(realTime)).e(Single.just(true))
                .s(throwable -> doGroupUpdateError(throwable))
                .h(result -> doGroupUpdateSetLocal(realTime, databaseReference, groupId, profile, result));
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
            return Single.d(singleList).n()
                    .q(notifications -> doGroupUpdateTrue(notifications));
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
                    .o();
        } else {
            return Completable.f();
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

    private SingleSource handleLobbyBlocksResponse(List<LobbyBlock> lobbyBlockList) throws Throwable {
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
                                .flatMap(lobbyBlockContents -> logBlockContents(lobbyBlock, lobbyBlockContents)).o()
                );
            }
        }
        completableListEmitter.onSuccess(completableSourceList);
    }

    private void emitAgendaComponentsQuery(Realm realm, long eventId, boolean withHeader, SingleEmitter queryEmitter) throws Throwable {
        queryEmitter.onSuccess(getAgendaComponentsQuery(realm, eventId, withHeader));
    }

    private static SingleSource getAnnouncementService(long entityId, long eventId, long attendeeId, EventService service) throws Throwable {
        return service.getAnnouncement(entityId, eventId, attendeeId).O();
    }

    private static SingleSource copyAnnouncementFromDocument(CarbonObjectDocument response) throws Throwable {
        AnnouncementJsonApi announcementJsonApi = (AnnouncementJsonApi) response.get();
        Announcement announcement = Announcement.fromJsonApi(announcementJsonApi);
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(announcement);
    }

    private static SingleSource getAnnouncementListService(AnnouncementGraphQlService service) throws Throwable {
        return service.getAnnouncementList(38837L);
    }

    private SingleSource logAnnouncementList(List nodeList) throws Throwable {
        Logger.log(TAG, "getAnnouncementListGraphQl: nodeList: " + nodeList);
        return Single.just(nodeList);
    }

    private static SingleSource getAnnouncementsService(long entityId, long attendeeId, EventService service) throws Throwable {
        return service.getAnnouncements(entityId, attendeeId).O();
    }

    private static SingleSource copyAnnouncementsFromDocument(CarbonArrayDocument response) throws Throwable {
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

    private static SingleSource getAttendeeService(long entityId, long eventId, EventService service) throws Throwable {
        return service.getAttendeeJsonApi(entityId, eventId).O();
    }

    /**
     * A payload that maps to null becomes an error naming both ids, so the failing request can be
     * traced.
     */
    private static SingleSource attendeeFromDocument(long eventId, long attendeeId, CarbonObjectDocument response) throws Throwable {
        AttendeeJsonApi attendeeJsonApi = (AttendeeJsonApi) response.get();
        Attendee attendee = Attendee.fromJsonApi(attendeeJsonApi);
        if (attendee == null) {
            return Single.error(new NullPointerException("Could not map attendee from result: eventId: " + eventId + " attendeeId: " + attendeeId));
        } else {
            return Single.just(attendee);
        }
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
}
