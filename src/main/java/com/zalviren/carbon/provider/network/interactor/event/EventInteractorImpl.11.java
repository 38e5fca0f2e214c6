package com.zalviren.carbon.provider.network.interactor.event;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Banner;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.EventProgress;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.LiveStream;
import com.zalviren.carbon.model.entity.LobbyBlock;
import com.zalviren.carbon.model.entity.LobbyBlockContent;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.QuestionAndAnswer;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.model.entity.WebItem;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.request.ContactPlannerRequest;
import com.zalviren.carbon.model.response.PollAnswersResponse;
import com.zalviren.carbon.model.response.PollListResponse;
import com.zalviren.carbon.model.response.PollResponse;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.WallHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.network.service.EventService;
import com.google.firebase.database.DatabaseReference;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.NetworkUtil;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Handles event data from the REST service, Realm and the realtime database. Fetchers of the form
 * getX(eventId, ...) parse the response and mostly persist the result to Realm. Realm lookups
 * return queries or results for the caller's Realm instance.
 */
public class EventInteractorImpl implements EventInteractor {

    private final DatabaseReference databaseReferenceRoot;
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    private final Single<EventService> eventServiceSingle;
    /**
     * Maps each entity class to the event ids already registered for it. It is only read and
     * written inside the synchronized willContinue.
     */
    private final HashMap<Class<?>, Set<Long>> watchingEventIds;

    public Single<Banner> getBanner(final long eventId, final long bannerId) {
        return eventServiceSingle.flatMap(apiService -> apiService.getBanner(eventId, bannerId))
                .flatMap(document -> handleBannerJsonApi(eventId, bannerId, document))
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
        return eventServiceSingle.flatMap(apiService -> apiService.getQaItem(commentId, eventId, postId, componentId))
                .flatMap(document -> handleQaJsonApi(document));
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
        return Single.n(() -> realm.where(Attendee.class).equalTo("eventId", eventId));
    }

    @Override
    public Single<Attendee> getAttendee(long eventId, long attendeeId) {
        return eventServiceSingle.flatMap(apiService -> apiService.getAttendee(eventId, attendeeId))
                .flatMap(document -> handleAttendeeJsonApiShort(eventId, attendeeId, document))
                .flatMap(attendee -> saveStampChildrenToCommon(attendee, Attendee.class))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    @Override
    public Single<Attendee> getMyAttendee(long eventId) {
        // Same pipeline as getAttendee, but the attendee is resolved from the current user's
        // session instead of an id.
        return eventServiceSingle.flatMap(apiService -> apiService.getMyAttendee(eventId))
                .flatMap(document -> handleAttendeeJsonApi(eventId, document))
                .flatMap(attendee -> saveStampChildrenToCommon(attendee, Attendee.class))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync)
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
        return eventServiceSingle.flatMap(apiService -> apiService.getComponent(eventId, componentId))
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
        return eventServiceSingle.flatMap(apiService -> apiService.getItem(eventId, itemId, componentId))
                .flatMap(document -> handleItemJsonApi(componentId, document))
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
        return Single.n(() -> getLastItemUpdateTime(eventId, componentId))
                .flatMap(lastUpdateTime -> fetchAndPrepareItems(eventId, componentId, lastUpdateTime))
                .onErrorResumeNext(e -> {
                    Logger.d(TAG, "getItemsDifference: " + e.getMessage());
                    return Single.just(Collections.<Item>emptyList());
                });
    }

    @Override
    public Single<RealmResults<Item>> getComponentItems(Realm realm, long componentId) {
        return Single.create(emitter -> {
            // Passes 0 as the event id, so the component is matched by the componentId filter.
            Component component = (Component) getComponentsQuery(realm, 0, false)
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
            Component component = (Component) getComponentsQuery(realm, eventId, false).findFirst();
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
        return eventServiceSingle.flatMap(apiService -> apiService.getMaps(eventId, componentId))
                .flatMap(this::handleMapListJsonApi)
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    @Override
    public Single<Map> getMap(long eventId, long componentId, long mapId) {
        // Unlike getMaps, the result is not copied to Realm.
        return eventServiceSingle.flatMap(apiService -> apiService.getMap(eventId, componentId, mapId))
                .flatMap(this::handleMapJsonApi);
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
        return eventServiceSingle.flatMap(apiService -> apiService.getLiveStream(eventId, liveStreamId))
                .flatMap(document -> handleLiveStreamJsonApi(document))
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
                .flatMap(apiService -> apiService.getEvent(eventId))
                .flatMap(document -> handleEventJsonApi(eventId, document))
                .flatMap(EventInteractorImpl::saveEventToCommon)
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

        return Single.d(groupUpdateCheckersSingles)
                .f(hasUpdate -> {
                    Logger.d(TAG, "checkGroupUpdate: " + index[0] + ", hasUpdate: " + hasUpdate);
                    // Each result is stored at the next position. Until all five have arrived, the
                    // lambda returns an empty Observable, and only the fifth result emits the full
                    // array.
                    hasPushAggregate[index[0]++] = hasUpdate;
                    if (index[0] < hasPushAggregate.length)
                        return Observable.empty();

                    return Observable.just(hasPushAggregate);
                })
                .n()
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
        return eventServiceSingle.flatMap(apiService -> apiService.checkAppVersion())
                .flatMap(document -> handleAppVersionJsonApi(document))
                .flatMap(appVersion -> handleAppVersion(appVersion))
                .onErrorResumeNext(e -> {
                    Logger.d(TAG, "checkAppVersion: " + e.getMessage());
                    return Single.error(e);
                });
    }

    @Override
    public Completable checkHasCommunity() {
        // Fails with NoSuchElementException when no community exists, so callers can tell "none"
        // apart from success.
        return RealmInteractorImpl.getRealmInstanceAsync()
                .flatMap(this::hasCommunity).flatMapCompletable(hasCommunity -> hasCommunity
                        ? Completable.complete()
                        : Completable.error(new NoSuchElementException("No community")));
    }

    @Override
    public Completable getAttendeeSpecificSessionExchangeList(long eventId, long attendeeId) {
        return eventServiceSingle.flatMap(apiService -> apiService.getAttendeeSpecificSessionExchangeList(eventId, attendeeId))
                .flatMap(EventInteractorImpl::handleSessionExchangeList)
                .ignoreElement().x(throwable -> {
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
        return eventServiceSingle.flatMap(apiService -> apiService.contactPlanner(eventId, contactPlannerRequest))
                .ignoreElement();
    }

    // endregion event

    // region Post

    @Override
    public Single<Post> getPost(long eventId, long componentId, long postId) {
        return eventServiceSingle.flatMap(apiService -> apiService.getPost(eventId, componentId, postId))
                .flatMap(WallHelper::handlePostJsonApi)
                .flatMap(post -> fetchAndPrepareAttendee(post, eventId))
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
                .flatMap(postListPaginationHolder -> fetchAndPrepareAttendees(eventId, componentId, postListPaginationHolder.getItemList())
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
        return eventServiceSingle.flatMap(servicer -> servicer.getPollList(displayIds, eventId, componentId, dataId))
                .flatMap(WallHelper::handlePollListJsonApi);
    }

    @Override
    public Single<PollResponse> getPoll(long pollId, long eventId, Long componentId, Long displayId, long dataId) {
        // The argument order here is componentId, pollId, eventId, dataId, displayId, which is not
        // the order of this method's parameters.
        return eventServiceSingle.flatMap(servicer -> servicer.getPoll(componentId, pollId, eventId, dataId, displayId))
                .flatMap(WallHelper::handlePollJsonApi);
    }

    @Override
    public Single<PollAnswersResponse> getPollAnswers(long pollId, long eventId, Long componentId, Long displayId) {
        return eventServiceSingle.flatMap(servicer -> servicer.getPollAnswers(componentId, pollId, eventId, displayId))
                .flatMap(WallHelper::getPollAnswersResponse);
    }

    @Override
    public Single<Question> askQuestion(String question, boolean submitAsAnonymous, long eventId, long componentId, @Nullable Long displayId, @Nullable Long dataId) {
        // displayId and dataId may be null and are forwarded as they are.
        return eventServiceSingle.flatMap(servicer -> servicer.askQuestion(question, submitAsAnonymous, displayId, eventId, componentId, dataId))
                .flatMap(document -> handleQuestionJsonApi(document));
    }

    // endregion Poll

    // region Announcement

    @Override
    public Single<List<Announcement>> getAnnouncements(long eventId, long componentId) {
        return eventServiceSingle.flatMap(servicer -> servicer.getAnnouncements(eventId, componentId))
                .flatMap(document -> handleAnnouncementListJsonApi(document))
                .flatMap(announcements -> copyAnnouncementsToCommon(componentId, announcements));
    }

    @Override
    public Single<Announcement> getAnnouncement(long eventId, long componentId, long announcementId) {
        // Unlike getAnnouncements, the result is neither parsed as a list nor copied to common
        // storage.
        return eventServiceSingle.flatMap(servicer -> servicer.getAnnouncement(eventId, componentId, announcementId))
                .flatMap(document -> handleAnnouncementJsonApi(document));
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
            realmResults.addChangeListener((elements, changeSet) -> {
                // Emits once on the first callback, then detaches, so later changes never reach
                // the emitter.
                emitter.onSuccess(elements);
                elements.removeAllChangeListeners();
            });
            // If the subscriber disposes before the first load, the listener is removed so the
            // results are not kept alive.
            emitter.setCancellable(realmResults::removeAllChangeListeners);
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
        return Single.n(() -> getLastLobbyBlockUpdateTime(eventId, componentId))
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
        return Single.n(() -> getLastLobbyBlockContentUpdateTime(eventId, componentId, blockId))
                .flatMap(lastUpdateTime -> fetchAndPrepareLobbyBlockContents(eventId, componentId, blockId, type, lastUpdateTime))
                .onErrorResumeNext(e -> {
                    Logger.d(TAG, "getLobbyBlockContentsDifference: " + e.getMessage());
                    return Single.just(Collections.<LobbyBlockContent>emptyList());
                });
    }

    // endregion Lobby Block Content
}
