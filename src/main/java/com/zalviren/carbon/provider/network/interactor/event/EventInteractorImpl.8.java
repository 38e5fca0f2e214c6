package com.zalviren.carbon.provider.network.interactor.event;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.AttendeeHolder;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.LiveStream;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.Poll;
import com.zalviren.carbon.model.entity.PollAnswer;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.QuestionAndAnswer;
import com.zalviren.carbon.model.entity.jsonapi.AttendeeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.ItemJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.LiveStreamJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockContentJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.MapJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.entity.jsonapi.PollJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.QuestionAndAnswerJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.QuestionJsonApi;
import com.zalviren.carbon.model.entity.realtime.UserBoard;
import com.zalviren.carbon.model.realm.RealmFeaturedEvents;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonObjectDocument;
import com.zalviren.carbon.model.response.PollAnswersResponse;
import com.zalviren.carbon.model.response.PollListResponse;
import com.zalviren.carbon.model.response.PollResponse;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.helper.ProfileHelper;
import com.zalviren.carbon.provider.helper.WallHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.service.EventService;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.ListUtils;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class EventInteractorImpl implements EventInteractor {
  protected final String TAG = getClass().getSimpleName();

  private final AttendeeHolderInteractor attendeeHolderInteractor;

  private final RealmInteractor realmInteractor;

  private static SingleSource mapEventsToSingle(List events)
      throws Throwable {
    return Single.just(
        Event.fromJsonApi(events));
  }

  private static SingleSource mapMidiEvents(ArrayList events)
      throws Throwable {
    return Single.just(EventHelper.updateMidiEventListFromRealm(events));
  }

  /**
   * The events are wrapped in a RealmList for the realmInteractor call. The steps are chained in
   * this order: deleteDeprecatedEvents, then loadAllEventList, then checkHasCommunity. The list
   * passed in is the value handed to the last step.
   */
  private SingleSource saveEventsToRealm(List events) throws Throwable {
    RealmList<Event> eventList = new RealmList<>();
    eventList.addAll(events);

    return deleteDeprecatedEvents().c(realmInteractor.loadAllEventList(eventList))
        .c(checkHasCommunity()).e(Single.just(events));
  }

  /**
   * Used as the error path of the event list request. It only recovers when offlineFallback is
   * true and the throwable is an offline error. Any other error is passed on unchanged. An empty
   * stored result, or an empty copy of it, also ends in the original error.
   */
  private static SingleSource recoverEventsOnError(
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
        new RealmFeaturedEvents(eventList)).e(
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

  private static SingleSource fetchFeaturedEventsJsonApi(EventService service)
      throws Throwable {
    return service.getFeaturedEvents().O();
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

  private static SingleSource fetchItemJsonApi(long eventId, long componentId, long itemId,
      EventService service) throws Throwable {
    return service.getItemJsonApi(eventId, componentId, itemId).O();
  }

  /**
   * A null mapping becomes a NullPointerException error that carries the requested itemId, so the
   * failure can be traced to one item.
   */
  private static SingleSource mapItemDocument(long itemId,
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

  private static SingleSource fetchItemListJsonApiPage(String pageUrl, EventService service)
      throws Throwable {
    return service.getItemListJsonApi(pageUrl).O();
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

  private static SingleSource fetchLiveStreamJsonApi(long eventId, long liveStreamId,
      EventService eventService) throws Throwable {
    return eventService.getLiveStreamJsonApi(eventId, liveStreamId).O();
  }

  /**
   * A null document body and a null mapping both end in the same error. The caller cannot tell the
   * two cases apart.
   */
  private static SingleSource mapLiveStreamDocument(CarbonObjectDocument liveStreamDocument)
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

  private static SingleSource fetchLobbyBlockContentsPage(String pageUrl,
      EventService service) throws Throwable {
    return service.getLobbyBlockContents(pageUrl).O();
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

  private static SingleSource fetchLobbyBlocksPage(String pageUrl, EventService service)
      throws Throwable {
    return service.getLobbyBlocks(pageUrl).O();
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

  private static SingleSource fetchMapJsonApi(long eventId, long componentId, long mapId,
      EventService service) throws Throwable {
    return service.getMap(eventId, componentId, mapId).O();
  }

  private static SingleSource saveMapToRealm(CarbonObjectDocument document) throws Throwable {
    return RealmInteractorImpl.copyToRealmOrUpdateAsync(Map.fromJsonApi((MapJsonApi) document.get()));
  }

  private static SingleSource fetchMapsJsonApi(long eventId, long componentId, EventService service)
      throws Throwable {
    return service.getMaps(eventId, componentId).O();
  }

  private static SingleSource mapMapsDocument(CarbonArrayDocument mapsDocument)
      throws Throwable {
    return Single.just(Map.fromJsonApi(mapsDocument));
  }

  private static SingleSource fetchMyAttendeeJsonApi(long eventId, EventService service)
      throws Throwable {
    return service.getMyAttendeeJsonApi(eventId).O();
  }

  /**
   * A null attendee becomes an error here, so recoverMyAttendee gets the chance to supply the
   * locally stored attendee.
   */
  private static SingleSource mapMyAttendeeDocument(long eventId,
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
  private SingleSource recoverMyAttendee(long eventId, Throwable throwable)
      throws Throwable {
    Logger.e(TAG, "getMyAttendee: ", throwable);
    Attendee attendee = AttendeeHelper.getMyEventAttendee(eventId);
    if (attendee != null) {
      return Single.just(attendee);
    }
    return Single.error(throwable);
  }

  private static SingleSource fetchMyEventListPage(String pageUrl, EventService service)
      throws Throwable {
    return service.getMyEventListJsonApi(pageUrl).O();
  }

  private static SingleSource mapMyEventsToSingle(List events)
      throws Throwable {
    return Single.just(
        Event.fromJsonApi(events));
  }

  private static SingleSource mapMidiMyEvents(ArrayList events)
      throws Throwable {
    return Single.just(EventHelper.updateMidiEventListFromRealm(events));
  }

  private SingleSource saveMyEventsToRealm(List events) throws Throwable {
    Logger.debug(TAG, "flatMap events to realm called");
    RealmList<Event> eventList = new RealmList<>();
    eventList.addAll(events);

    return realmInteractor.loadMyEvents(new RealmMyEvents(
        eventList)).e(Single.just(events));
  }

  /**
   * This recovers from any throwable, with no offline check, by using the last stored
   * RealmMyEvents copy when it is non-empty.
   */
  private SingleSource recoverMyEvents(Throwable throwable) throws Throwable {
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
        .e(Single.error(throwable));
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
  private static SingleSource fetchPollJsonApi(Long sessionId, long eventId,
      long componentId, long pollId, Long liveStreamId, EventService service)
      throws Throwable {
    if (sessionId != null && sessionId.longValue() > 0) {
      return service.getSessionPoll(eventId, componentId, sessionId.longValue(), pollId).O();
    } else if (liveStreamId != null && liveStreamId.longValue() > 0) {
      return service.getLiveStreamPoll(eventId, componentId, liveStreamId.longValue(), pollId).O();
    } else {
      return service.getComponentPoll(eventId, componentId, pollId).O();
    }
  }

  private static SingleSource mapPollResponse(CarbonObjectDocument pollDocument)
      throws Throwable {
    return Single.just(new PollResponse(Poll.fromJsonApi((PollJsonApi) pollDocument.get())));
  }

  private static SingleSource fetchPollAnswersJsonApi(Long sessionId, long eventId,
      long componentId, Long liveStreamId, EventService service) throws Throwable {
    if (sessionId != null && sessionId.longValue() > 0) {
      return service.getSessionPollAnswers(eventId, componentId, sessionId.longValue()).O();
    } else if (liveStreamId != null && liveStreamId.longValue() > 0) {
      return service.getLiveStreamPollAnswers(eventId, componentId, liveStreamId.longValue()).O();
    } else {
      return service.getComponentPollAnswers(eventId, componentId).O();
    }
  }

  private static SingleSource mapPollAnswersResponse(CarbonArrayDocument pollAnswersDocument)
      throws Throwable {
    return Single.just(new PollAnswersResponse(new ArrayList<PollAnswer>(
        PollAnswer.fromJsonApi(pollAnswersDocument))));
  }

  private static SingleSource fetchPollListJsonApi(Long sessionId, long eventId,
      long componentId, Long liveStreamId, EventService service) throws Throwable {
    if (sessionId != null && sessionId.longValue() > 0) {
      return service.getSessionPollList(eventId, componentId, sessionId.longValue()).O();
    } else if (liveStreamId != null && liveStreamId.longValue() > 0) {
      return service.getLiveStreamPollList(eventId, componentId, liveStreamId.longValue()).O();
    } else {
      return service.getComponentPollList(eventId, componentId).O();
    }
  }

  private static SingleSource mapPollListResponse(CarbonArrayDocument pollsDocument)
      throws Throwable {
    return Single.just(new PollListResponse(new ArrayList<Poll>(Poll.fromJsonApi(pollsDocument))));
  }

  private static SingleSource fetchPostJsonApi(long postId, long eventId, long cuid,
      EventService service) throws Throwable {
    return service.getPostJsonApi(postId, eventId, cuid).O();
  }

  private static SingleSource loadPostFromWall(long wallId, Post post)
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
        .k(posts -> loadProfilesForPosts((List) posts))
        .k(posts -> buildPaginatedPosts(carbonArrayDocument, (List) posts));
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
        wallId, componentId).k(posts -> setPaginatedPosts(paginationHolder, (List) posts));
  }

  private static SingleSource fetchQaItemJsonApi(Long sessionId, long eventId,
      long componentId, Long liveStreamId, EventService service)
      throws Throwable {
    if (sessionId != null && sessionId.longValue() > 0) {
      return service.getSessionQAItemJsonApi(eventId, componentId,
          sessionId.longValue()).O();
    } else if (liveStreamId != null && liveStreamId.longValue() > 0) {
      return service.getLiveStreamQAItemJsonApi(eventId, componentId,
          liveStreamId.longValue()).O();
    } else {
      return service.getComponentQAItemJsonApi(eventId, componentId).O();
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

  private static SingleSource fetchQaQuestionJsonApi(Long sessionId, long eventId,
      long componentId, long questionId, Long liveStreamId, EventService service)
      throws Throwable {
    if (sessionId != null && sessionId.longValue() > 0) {
      return service.getSessionQaQuestionJsonApi(eventId, componentId,
          sessionId.longValue(), questionId).O();
    } else if (liveStreamId != null && liveStreamId.longValue() > 0) {
      return service.getLiveStreamQaQuestionJsonApi(eventId, componentId,
          liveStreamId.longValue(), questionId).O();
    } else {
      return service.getComponentQaQuestionJsonApi(eventId, componentId, questionId).O();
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

  private static SingleSource fetchQrItem(long eventId, long itemId, EventService service)
      throws Throwable {
    return service.getQrItem(eventId, itemId).O();
  }
}
