package com.zalviren.carbon.provider.network.interactor.event;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.LiveStream;
import com.zalviren.carbon.model.entity.LobbyBlock;
import com.zalviren.carbon.model.entity.LobbyBlockContent;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.MiniSpeaker;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.QrItem;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.model.entity.WebItem;
import com.zalviren.carbon.model.entity.jsonapi.ItemJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockContentJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.MidiEventJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.entity.jsonapi.PostJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.QuestionJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.SessionJsonApi;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.LobbyHelper;
import com.zalviren.carbon.provider.helper.ReminderHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.service.EventService;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class EventInteractorImpl implements EventInteractor {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Every network call in this class is chained on this Single rather than on a service
     * instance.
     */
    private final Single<EventService> eventServiceSingle;
    private final AttendeeHolderInteractor attendeeHolderInteractor;

    private Single<CarbonArrayDocument<ItemJsonApi>> getItemListJsonApiPage(String url) {
        return eventServiceSingle.k(eventService -> _lambda$getItemListJsonApiPage$171(url, eventService));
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
                return getItemListJsonApiPage(url).k(document -> EventHelper
                    .handleResponseForDifference(document, "item", eventId, componentId));
            }
        };
    }

    private Single<CarbonArrayDocument<LobbyBlockContentJsonApi>> getLobbyBlockContentListJsonApiPage(String url) {
        return eventServiceSingle
            .k(eventService -> _lambda$getLobbyBlockContentListJsonApiPage$307(url, eventService));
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
                return getLobbyBlockContentListJsonApiPage(url).k(document -> EventHelper
                    .handleResponseForLobbyBlockDifference(document, "lobby", eventId,
                        componentId, lobbyId));
            }
        };
    }

    private Single<CarbonArrayDocument<LobbyBlockJsonApi>> getLobbyBlockListJsonApiPage(String url) {
        return eventServiceSingle
            .k(eventService -> _lambda$getLobbyBlockListJsonApiPage$297(url, eventService));
    }

    /**
     * Lobby block pages use the "lobby" tag, scoped only to event and component.
     */
    private OnAsyncGetter<Single<CarbonArrayDocument<LobbyBlockJsonApi>>, String> getLobbyBlockListJsonApiPageAsyncGetter(
        long eventId, long componentId) {
        return new OnAsyncGetter<Single<CarbonArrayDocument<LobbyBlockJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<LobbyBlockJsonApi>> onGet(String url) {
                return getLobbyBlockListJsonApiPage(url).k(document -> EventHelper
                    .handleResponseForDifference(document, "lobby", eventId, componentId));
            }
        };
    }

    private Single<List<Item>> getLobbyItemsFromContentList(List<LobbyBlockContentJsonApi> itemList) {
        return Single.e(e -> _lambda$getLobbyItemsFromContentList$301(itemList, e));
    }

    private Single<List<LiveStream>> getLobbyLiveStreamsFromContentList(List<LobbyBlockContentJsonApi> contentList) {
        return Single.e(e -> _lambda$getLobbyLiveStreamsFromContentList$302(contentList, e));
    }

    /**
     * All three keys sort in the same direction. id is the last tie-breaker, so sessions with
     * equal start and end times still come back in a fixed order.
     */
    private Pair<String[], Sort[]> getLobbySessionRealmSorter(Sort sort) {
        return Pair.create(new String[]{"startTime", "endTime", "id",}, new Sort[]{sort, sort, sort});
    }

    private Single<CarbonArrayDocument<MidiEventJsonApi>> getMyEventListJsonApiPage(String url) {
        return eventServiceSingle.k(eventService -> _lambda$getMyEventListJsonApiPage$14(url, eventService));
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
            .k(realmQuery -> _lambda$getPastEventQuery$28(realmQuery));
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
                return eventServiceSingle.k(eventService -> eventService.getQaListJsonApi(url).O());
            }
        };
    }

    /**
     * lastId and sessionId may be null. eventId and itemId are always passed.
     */
    private Single<PaginationHolder<List<Question>>> getQuestionListPage(
        String url, long eventId, long itemId, @Nullable Long lastId, @Nullable Long sessionId) {
        return eventServiceSingle.k(eventService -> _lambda$getQuestionListPage$260(lastId, eventId, itemId,
                sessionId, url, eventService))
            .k(document -> _lambda$getQuestionListPage$262(document));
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
        return eventServiceSingle.k(eventService -> _lambda$getSessionListJsonApiPage$109(url, eventService));
    }

    /**
     * Session pages use the "session" tag, scoped to event and component.
     */
    private OnAsyncGetter<Single<CarbonArrayDocument<SessionJsonApi>>, String> getSessionListJsonApiPageAsyncGetter(
        long eventId, long componentId) {
        return new OnAsyncGetter<Single<CarbonArrayDocument<SessionJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<SessionJsonApi>> onGet(String url) {
                return getSessionListJsonApiPage(url).k(document -> EventHelper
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
        return eventServiceSingle.k(eventService -> _lambda$getUnknownItemListJsonApi$184(url, eventService));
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
        return eventServiceSingle.k(eventService -> _lambda$getUnknownSessionListJsonApi$123(url, eventService));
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
        return eventServiceSingle.k(eventService -> _lambda$getWallPostListJsonApiPage$193(eventId, componentId,
              url, eventService));
    }

    private Single<List<MidiEventJsonApi>> getWholeEventListJsonApi() {
        return Single.n(() -> _lambda$getWholeEventListJsonApi$39())
          .k(defaultList -> _lambda$getWholeEventListJsonApi$40(defaultList));
    }

    /**
     * Three steps run in order. The second receives sinceTime; the third receives the event and
     * component ids again.
     */
    private Single<List<ItemJsonApi>> getWholeItemListJsonApi(final long eventId,
          final long componentId, final long sinceTime) {
        return Single.n(() -> _lambda$getWholeItemListJsonApi$172(eventId, componentId))
            .k(defaultList -> _lambda$getWholeItemListJsonApi$173(sinceTime, defaultList))
            .k(detachedList -> _lambda$getWholeItemListJsonApi$174(eventId, componentId, detachedList));
    }

    /**
     * Unlike the other whole-list loaders, this one also takes a type string and the lobby id.
     */
    private Single<List<LobbyBlockContentJsonApi>> getWholeLobbyBlockContentListJsonApi(
        final long eventId, final long componentId, final long lobbyId, String type, long sinceTime) {

        return Single.e(emitter -> _lambda$getWholeLobbyBlockContentListJsonApi$304(type, eventId, componentId,
                lobbyId, emitter))
            .k(defaultList -> _lambda$getWholeLobbyBlockContentListJsonApi$305(sinceTime, defaultList))
            .k(defaultList -> _lambda$getWholeLobbyBlockContentListJsonApi$306(eventId, componentId, lobbyId,
                defaultList));
    }

    private Single<List<LobbyBlockJsonApi>> getWholeLobbyBlockListJsonApi(final long eventId,
        final long componentId, final long sinceTime) {
        return Single.n(() -> _lambda$getWholeLobbyBlockListJsonApi$294(eventId, componentId))
            .k(defaultList -> _lambda$getWholeLobbyBlockListJsonApi$295(sinceTime, defaultList))
            .k(detachedList -> _lambda$getWholeLobbyBlockListJsonApi$296(eventId, componentId, detachedList));
    }

    private Single<List<MidiEventJsonApi>> getWholeMyEventListJsonApi() {
        return Single.n(() -> _lambda$getWholeMyEventListJsonApi$15())
            .k(defaultList -> _lambda$getWholeMyEventListJsonApi$16(defaultList));
    }

    private Single<List<SessionJsonApi>> getWholeSessionListJsonApi(final long eventId,
          final long componentId, long sinceTime) {
        return Single.n(() -> _lambda$getWholeSessionListJsonApi$110(eventId, componentId))
          .k(defaultList -> _lambda$getWholeSessionListJsonApi$111(sinceTime, defaultList))
          .k(detachedList -> _lambda$getWholeSessionListJsonApi$112(eventId, componentId, detachedList));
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
}
