package com.zalviren.carbon.provider.network.interactor.event;

import android.graphics.Bitmap;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.LobbyBlockContent;
import com.zalviren.carbon.model.entity.QrItem;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.model.entity.VideoRoom;
import com.zalviren.carbon.model.entity.WebItem;
import com.zalviren.carbon.model.entity.jsonapi.IdentifierJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockContentJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.entity.jsonapi.QrItemJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.RegionJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.RoomJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.SessionJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.SocialAccountJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.StreamInfoJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.StreamSseTokenJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.VideoRoomJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.WebItemJsonApi;
import com.zalviren.carbon.model.entity.realtime.GroupIdsRealtime;
import com.zalviren.carbon.model.entity.realtime.UserBoard;
import com.zalviren.carbon.model.event.UpdateItemListEvent;
import com.zalviren.carbon.model.event.UpdateSessionListEvent;
import com.zalviren.carbon.model.request.RoomRequest;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonObjectDocument;
import com.zalviren.carbon.model.response.VideoRoomResponse;
import com.zalviren.carbon.provider.enums.GroupIdRealtimeUpdateType;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.helper.MoshiHelper;
import com.zalviren.carbon.provider.network.service.EventService;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EventInteractorImpl implements EventInteractor {
    protected final String TAG = getClass().getSimpleName();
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

    private static SingleSource fetchQuestionList(Long id, long eventId, long componentId, Long sessionId,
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
        return eventService.getQaListJsonApi(path + (TextUtilsFrame.isNotEmpty(paginationQuery) ? paginationQuery : "")).O();
    }

    private static SingleSource toPaginationHolder(CarbonArrayDocument document, List list) throws Throwable {
        // The document's meta and link data are kept with the parsed list so callers can page
        // onward.
        return Single.just(new PaginationHolder<>(list, document.getMetaJsonApi(), document.getLinkJsonApi()));
    }

    private static SingleSource questionPage(CarbonArrayDocument document) throws Throwable {
        return Single.just(Question.fromJsonApi(document)).k(list -> toPaginationHolder(document, list));
    }

    private static SingleSource fetchReferIdentifier(EventService eventService) throws Throwable {
        return eventService.getReferIdentifier().O();
    }

    private static SingleSource identifierFromDocument(CarbonObjectDocument document) throws Throwable {
        // The identifier must be non-null, because RxJava 3 Single.just throws
        // NullPointerException on null.
        return Single.just(((IdentifierJsonApi) document.get()).getIdentifier());
    }

    private static SingleSource fetchRegion(long eventId, long componentId, EventService eventService) throws Throwable {
        return eventService.getRegion(eventId, componentId).O();
    }

    private static SingleSource regionFromDocument(CarbonObjectDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(Region.fromJsonApi((RegionJsonApi) document.get()));
    }

    private static SingleSource fetchRegions(long eventId, EventService eventService) throws Throwable {
        return eventService.getRegions(eventId).O();
    }

    private static SingleSource regionsFromDocument(CarbonArrayDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(Region.fromJsonApi(document));
    }

    private static SingleSource fetchRoom(RoomRequest roomRequest, EventService eventService) throws Throwable {
        return eventService.getRoom(roomRequest).O();
    }

    private static SingleSource roomIdFromDocument(CarbonObjectDocument document) throws Throwable {
        // The room id must be non-null for the same reason: RxJava 3 Single.just throws
        // NullPointerException on null.
        return Single.just(((RoomJsonApi) document.get()).getRoomId());
    }

    private static SingleSource fetchSession(long eventId, long componentId, long sessionId, EventService eventService) throws Throwable {
        return eventService.getSessionJsonApi(eventId, componentId, sessionId).O();
    }

    private static SingleSource sessionFromDocument(long componentId, CarbonObjectDocument document) throws Throwable {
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

    private static SingleSource fetchSessionListPage(String path, EventService eventService) throws Throwable {
        return eventService.getSessionListJsonApi(path).O();
    }

    private static Stream streamTracks(Session session) {
        return session.getTracks().stream();
    }

    /**
     * Tracks from all sessions are merged and duplicates removed by equals, keeping the first-seen
     * order. The result is copied into a fresh ArrayList before it is emitted.
     */
    private static void collectTracks(List list, SingleEmitter emitter) throws Throwable {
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

    private SingleSource fetchSessionsWithTimestamp(long eventId, long componentId, Long timestamp) throws Throwable {
        return fetchAndPrepareSessions(eventId, componentId, timestamp.longValue());
    }

    /**
     * The error is logged and replaced by an empty list, so a failed difference fetch reads as "no
     * changes" instead of failing the stream.
     */
    private SingleSource logSessionsDifferenceError(Throwable throwable) throws Throwable {
        Logger.e(TAG, "getSessionsDifference: ", throwable);
        return Single.just(new ArrayList());
    }

    private static SingleSource fetchSocialAccount(long eventId, long componentId, long accountId, EventService eventService) throws Throwable {
        return eventService.getSocialAccount(eventId, componentId, accountId).O();
    }

    private static SingleSource socialAccountFromDocument(CarbonObjectDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(SocialAccount.fromJsonApi((SocialAccountJsonApi) document.get()));
    }

    private static SingleSource fetchSocialAccounts(long eventId, long componentId, EventService eventService) throws Throwable {
        return eventService.getSocialAccounts(eventId, componentId).O();
    }

    private static SingleSource socialAccountsFromDocument(CarbonArrayDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(SocialAccount.fromJsonApi(document));
    }

    private static SingleSource fetchStreamInfo(long eventId, String componentId, long liveStreamId, EventService eventService) throws Throwable {
        return eventService.getStreamInfoJsonApi(eventId, componentId, liveStreamId).O();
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

    private static SingleSource fetchStreamSseToken(long eventId, String componentId, long componentIdValue, EventService eventService) throws Throwable {
        return eventService.getStreamSseTokenJsonApi(eventId, componentId, componentIdValue).O();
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

    private static SingleSource fetchUnknownItemList(String path, EventService eventService) throws Throwable {
        return eventService.getUnknownItemListJsonApi(path).O();
    }

    private static SingleSource fetchUnknownSessionList(String path, EventService eventService) throws Throwable {
        return eventService.getUnknownSessionListJsonApi(path).O();
    }

    private static SingleSource fetchVideoRoom(long eventId, long componentId, long componentIdValue, EventService eventService) throws Throwable {
        return eventService.getVideoRoom(eventId, componentId, componentIdValue).O();
    }

    private static SingleSource videoRoomResponseFromDocument(CarbonObjectDocument document) throws Throwable {
        return Single.just(new VideoRoomResponse(VideoRoom.fromJsonApi((VideoRoomJsonApi) document.get())));
    }

    private static SingleSource fetchVideoRoomList(long eventId, long componentId, EventService eventService) throws Throwable {
        return eventService.getVideoRoomList(eventId, componentId).O();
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

    private SingleSource fetchWaitingQaList(String baseUrl) throws Throwable {
        return MoshiHelper.getInstance()
                .getResourceListRecursion(baseUrl, getQaListJsonApiAsyncGetter());
    }

    private static SingleSource waitingQuestionsFromList(List mdlList) throws Throwable {
        return Single.just(Question.fromJsonApi(mdlList));
    }

    private static SingleSource fetchWallPostListPage(long eventId, long componentId, String paginationQuery, EventService eventService) throws Throwable {
        // For example, eventId 3 and componentId 4 with no query give
        // "v1/events/3/components/4/posts".
        String path = String.format(URL_EVENT_POST_LIST, eventId, componentId)
                + (TextUtilsFrame.isNotEmpty(paginationQuery) ? paginationQuery : "");
        return eventService.getPostListJsonApi(path).O();
    }

    private static SingleSource fetchWebItem(long eventId, long componentId, EventService eventService) throws Throwable {
        return eventService.getWebItem(eventId, componentId).O();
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

    private static SingleSource itemListDifferenceUrl(long eventId, String itemListUrl) throws Throwable {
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

    private static SingleSource blockContentDifferenceUrl(long eventId, String path) throws Throwable {
        return EventHelper.getTimestampDifferenceUrl(path, eventId);
    }

    private SingleSource fetchWholeLobbyBlockContentList(long eventId, long componentId, long blockId, String startUrl) throws Throwable {
        return MoshiHelper.getInstance()
                .getResourceListRecursion(startUrl, getLobbyBlockContentListJsonApiPageAsyncGetter(eventId, componentId, blockId), true);
    }

    private static String lobbyBlockListUrl(long eventId, long componentId) throws Exception {
        return String.format(URL_LOBBY_BLOCK_LIST, eventId, componentId);
    }

    private static SingleSource lobbyBlockListDifferenceUrl(long eventId, String startUrl) throws Throwable {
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

    private static SingleSource sessionListDifferenceUrl(long eventId, String startUrl) throws Throwable {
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
    private static SingleSource eligibilityFor(GroupIdsRealtime groupIdsRealtime, GroupIdsRealtime updated) throws Throwable {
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
        return general != null ? (CompletableSource) general.onGet() : Completable.f();
    }

    private static SingleSource updateItemListFromRealmSingle(List mdlList) throws Throwable {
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

    private static SingleSource updateSessionListFromRealmForBlocks(List sessions) throws Throwable {
        return Single.just(SessionHelper.updateSessionListFromRealm(sessions));
    }

    /**
     * The updated flag is set only when requested; otherwise the sessions pass through untouched.
     */
    private static SingleSource markSessionsUpdated(boolean updated, List sessions) throws Throwable {
        if (updated) {
            Iterator iterator = sessions.iterator();
            while (iterator.hasNext()) {
                ((Session) iterator.next()).setUpdated(true);
            }
        }
        return Single.just(sessions);
    }

    private static SingleSource updateSessionListSingle(List mdlList) throws Throwable {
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

    private static SingleSource communityCountSingle(RealmQuery realmQuery) throws Throwable {
        return Single.just(realmQuery.count());
    }

    /**
     * A count of zero maps to false.
     */
    private static Boolean communityCountPositive(Long count) throws Throwable {
        return count > 0;
    }

    private static SingleSource currentAndUpcomingCountSingle(RealmQuery realmQuery) throws Throwable {
        return Single.just(realmQuery.count());
    }

    /**
     * A count of zero maps to false.
     */
    private static Boolean currentAndUpcomingCountPositive(Long count) throws Throwable {
        return count > 0;
    }

    private static SingleSource pastEventCountSingle(RealmQuery realmQuery) throws Throwable {
        return Single.just(realmQuery.count());
    }

    /**
     * A count of zero maps to false.
     */
    private static Boolean pastEventCountPositive(Long count) throws Throwable {
        return count > 0;
    }

}
