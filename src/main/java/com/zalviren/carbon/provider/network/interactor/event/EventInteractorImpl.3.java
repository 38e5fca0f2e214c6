package com.zalviren.carbon.provider.network.interactor.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.zalviren.carbon.AnnouncementListQuery;
import com.zalviren.carbon.model.entity.Banner;
import com.zalviren.carbon.model.entity.CommentedPostIds;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.EventProgress;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.LikedPostIds;
import com.zalviren.carbon.model.entity.LobbyBlock;
import com.zalviren.carbon.model.entity.ReportedPostIds;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.jsonapi.AttendeeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.MidiEventJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.WallAttendeeSpecificJsonApi;
import com.zalviren.carbon.model.entity.realtime.GroupIdsRealtime;
import com.zalviren.carbon.model.entity.realtime.RealTime;
import com.zalviren.carbon.model.event.EventLoadingEvent;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonObjectDocument;
import com.zalviren.carbon.provider.enums.GroupIdRealtimeUpdateType;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.helper.WallHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.network.service.AnnouncementGraphQlService;
import com.zalviren.carbon.provider.network.service.EventService;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.widget.FrameCompletableObserver;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Service to store Event data
 *
 * @see EventInteractor
 */
public class EventInteractorImpl implements EventInteractor {

  protected final String TAG = getClass().getSimpleName();
  private final Single<AnnouncementGraphQlService> announcementGraphQlServiceSingle;
  private final Single<EventService> eventServiceSingle;
  private final DatabaseReference databaseReferenceRoot;
  /**
   * Maps a model class to the event ids currently being watched for it.
   */
  private final HashMap<Class<?>, Set<Long>> watchingEventIds;
  /**
   * Global and event-dependent subscriptions are held apart so that each group can be cleared
   * without touching the other.
   */
  private CompositeDisposable compositeDisposableGlobalUpdate;
  private CompositeDisposable compositeDisposableEventDependentUpdate;

  /**
   * synchronized covers only assembling the Single. The listener work runs later, when it is
   * subscribed, and holds no lock.
   */
  private synchronized Single<Boolean> addEventDependentChangeListenersAsync(final long eventId, boolean addUpdatedListeners) {
    return Single
        .<DatabaseReference>create(emitter ->
            _lambda$addEventDependentChangeListenersAsync$9(eventId, emitter)
        )
        .k(eventDependentEventIdReference ->
            _lambda$addEventDependentChangeListenersAsync$11(addUpdatedListeners, eventId, eventDependentEventIdReference)
        )
        .l(eventDependentEventIdReference ->
            _lambda$addEventDependentChangeListenersAsync$12(eventId, addUpdatedListeners, eventDependentEventIdReference)
        )
        .x(throwable -> _lambda$addEventDependentChangeListenersAsync$13(throwable))
        .C(Schedulers.a())
        .v(Schedulers.a())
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
            .x(throwable -> _lambda$addGlobalChangeListeners$0(throwable))
            .C(Schedulers.a())
            .v(Schedulers.a())
            .subscribeWith(new FrameCompletableObserver())
    );
  }

  private void addMyEvents(final Event event) {
    // The transaction runs synchronously on the default Realm, which try-with-resources closes
    // afterwards.
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(realmInstance -> _lambda$addMyEvents$61(event, realmInstance));
    }
  }

  /**
   * The lock covers only adding to singleList. The deferred work runs when the list is subscribed,
   * outside this lock.
   */
  private synchronized <T> void addSingleList(List<Single<Boolean>> singleList, long eventId, Class<T> addDependentChangeListeners, Completable onNext) {
    singleList.add(Single.n(() -> _lambda$addSingleList$1(eventId, addDependentChangeListeners))
        .k(aBoolean -> _lambda$addSingleList$3(onNext, eventId, addDependentChangeListeners, aBoolean)));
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
        .create(emitter -> _lambda$deleteDeprecatedEvents$47(emitter))
        .l(Completable::s);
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
          .e(loadEventCompletely(eventId, true, progressSetter))
          .l(eventFresh -> _lambda$doHardRefresh$317(eventOld, eventFresh))
          .toSingleDefault(true)
          .s(throwable -> _lambda$doHardRefresh$318(throwable));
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
            .q(lobbyBlocks -> _lambda$executeFetchingComponent$84(component, lobbyBlocks));
      case 2:
        return loadSessionComponentCompletely(eventId, componentId)
            .q(howToItems -> _lambda$executeFetchingComponent$85(component, howToItems));
      case 3:
        return getMyAttendee(eventId)
            .q(attendee -> _lambda$executeFetchingComponent$86(component, attendee));
      case 4:
        return getAnnouncements(eventId, componentId)
            .q(announcements -> _lambda$executeFetchingComponent$87(component, announcements));
      case 5:
        return getSocialAccounts(eventId, componentId)
            .q(social -> _lambda$executeFetchingComponent$88(component, social));
      case 9:
        return getWebItem(eventId, componentId)
            .q(webItem -> _lambda$executeFetchingComponent$91(component, webItem));
      case 10:
        return getMaps(eventId, componentId)
            .q(maps -> _lambda$executeFetchingComponent$90(component, maps));
      case 13:
        return getQrItem(eventId, componentId)
            .q(qr -> _lambda$executeFetchingComponent$92(component, qr));
      case 15:
        return getLiveStream(eventId, componentId)
            .q(liveStreams -> _lambda$executeFetchingComponent$93(component, liveStreams));
      case 6:
      case 8:
      case 14:
        return loadItemComponentCompletely(eventId, componentId)
            .q(realmItems -> _lambda$executeFetchingComponent$89(component, realmItems));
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
        .create(emitter -> _lambda$fetchBlockContents$289(lobbyBlocks, eventId, lobbyId, emitter))
        .l(Completable::s);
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
        .k(announcementGraphQlService -> _lambda$getAnnouncementListGraphQl$136(announcementGraphQlService))
        .k(response -> _lambda$getAnnouncementListGraphQl$137(response));
  }

  /**
   * groups may be null.
   */
  private Single<CarbonArrayDocument<AttendeeJsonApi>> getAttendeeListJsonApi(String type, long eventId, String search, boolean sortById, @Nullable List<Group> groups, int page) {
    return eventServiceSingle
        .k(eventService -> _lambda$getAttendeeListJsonApi$142(eventId, type, search, sortById, groups, page, eventService));
  }

  private Completable getAttendeeSpecificForWall(long eventId, long componentId) {
    return eventServiceSingle
        .k(eventService -> _lambda$getAttendeeSpecificForWall$68(eventId, componentId, eventService))
        .l(wallAttendeeSpecificResponse -> _lambda$getAttendeeSpecificForWall$69(eventId, wallAttendeeSpecificResponse))
        .x(throwable -> _lambda$getAttendeeSpecificForWall$70(throwable));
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
        .k(eventService -> _lambda$getAttendeeSpecificItemExchangeList$65(eventId, componentId, eventService))
        .k(itemExchangeResponse -> _lambda$getAttendeeSpecificItemExchangeList$66(itemExchangeResponse))
        .ignoreElement()
        .x(throwable -> _lambda$getAttendeeSpecificItemExchangeList$67(throwable));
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
        .k(eventQuery -> _lambda$getCurrentAndUpcomingEventQuery$27(eventQuery));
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
            .l(eventExists -> {
              if (eventExists) {
                return getEventDetail(realTime.getId()).ignoreElement();
              } else {
                return Completable.f();
              }
            });
      }
    };
  }

  private Single<CarbonArrayDocument<MidiEventJsonApi>> getEventListJsonApiPage(String pageLimit) {
    return eventServiceSingle
        .k(eventService -> _lambda$getEventListJsonApiPage$38(pageLimit, eventService));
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
        .k(eventQuery -> _lambda$getEventLocationEndTimeQuery$26(eventQuery));
  }

  private Single<RealmQuery<Event>> getEventQuery(Realm realm) {
    return getEventQueryByGatheringType(realm, "event");
  }

  private Single<RealmQuery<Event>> getEventQueryByGatheringType(Realm realm, String gatheringType) {
    return Single
        .create(emitter -> _lambda$getEventQueryByGatheringType$25(realm, gatheringType, emitter));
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
        .k(eventService -> _lambda$getFeaturedEventsSingle$23(eventService))
        .k(eventResponse -> _lambda$getFeaturedEventsSingle$24(eventResponse));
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
}
