/*
 * Declares the contract for reading and changing event data through RxJava 3 types. Methods that
 * take a Realm answer with RealmResults or RealmQuery objects bound to that Realm instance; the
 * others hand back entities, lists, response objects or pagination holders in a Single, or a
 * Completable when only success or failure is reported. Many methods come in overload families
 * that add a flag such as forAgenda, loadFromServer or forceRefresh, or a progress setter. Several
 * also come as pairs where the async form wraps the same RealmQuery type in a Single. Callers pick
 * the overload and keep Realm-bound values on the thread that owns the Realm they passed.
 */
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
import com.zalviren.carbon.model.entity.QrItem;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.QuestionAndAnswer;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.model.entity.VideoRoom;
import com.zalviren.carbon.model.entity.WebItem;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.entity.jsonapi.StreamInfoJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.StreamSseTokenJsonApi;
import com.zalviren.carbon.model.realm.RealmFeaturedEvents;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.model.response.PollAnswersResponse;
import com.zalviren.carbon.model.response.PollListResponse;
import com.zalviren.carbon.model.response.PollResponse;
import com.zalviren.carbon.model.response.VideoRoomResponse;
import com.zalviren.carbon.model.response.WatcherResponse;
import com.google.firebase.database.DatabaseReference;
import com.drarerex.frame.provider.widget.OnAsyncSetter;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every member is abstract, so each overload below is a separate entry point that an
 * implementation must supply. No overload is tied to another by a default method here.
 */
public interface EventInteractor {

    /**
     * A Single emits exactly one value or one error, so callers subscribe once and handle both
     * paths.
     */
    Single<String> checkAppVersion();

    /**
     * RealmResults are live, thread-confined views of the Realm passed in. Reading them off that
     * Realm's thread, or after the Realm is closed, throws.
     */
    Single<RealmResults<Event>> getCurrentAndUpcomingEventList(Realm realm);

    Single<RealmResults<Event>> getCommunityList(Realm realm);

    Single<RealmResults<Event>> getPastEventList(Realm realm);

    Single<RealmResults<Group>> getEventGroups(Realm realm, long eventId);

    /**
     * The three has-methods mirror the three list getters above but emit only a Boolean. This lets
     * a caller test for content without holding RealmResults open.
     */
    Single<Boolean> hasPastEvent(Realm realm);

    Single<Boolean> hasCurrentAndUpcomingEvent(Realm realm);

    Single<Boolean> hasCommunity(Realm realm);

    Single<Event> getEventDetail(long eventId);

    Single<RealmResults<Announcement>> getEventAnnouncements(Realm realm, long eventId);

    /**
     * The trailing int parameter here is named duration, while the four-argument overload further
     * down names its int sortWeight. The two overloads are told apart only by arity.
     */
    Single<RealmResults<Item>> getEventItems(Realm realm, long eventId, int duration);

    Single<RealmResults<Session>> getEventSessions(Realm realm, long eventId);

    Single<ArrayList<Session>> getEventSessionsCopy(Realm realm, long eventId);

    Single<RealmResults<Attendee>> getEventAttendees(Realm realm, long eventId);

    /**
     * trackId is a boxed Integer, unlike the primitive ids around it, so the type admits a null
     * value. descendingOrder picks the sort direction of the returned results.
     */
    Single<RealmResults<Session>> getEventSessionsOfTimeframe(Realm realm, long startTime, long endTime, long eventId, Integer trackId, boolean descendingOrder);

    /**
     * Returned directly rather than in a Single, so the query runs on the caller's thread. It can
     * still be refined with further RealmQuery conditions before findAll is called.
     */
    RealmQuery<Attendee> getEventAttendeesQuery(Realm realm, long eventId);

    RealmQuery<Attendee> getEventAttendeesQuery(Realm realm, long eventId, boolean forAgenda);

    /**
     * The async form wraps the same query type in a Single. The query stays bound to the Realm
     * argument, so it must be consumed on that Realm's thread whatever scheduler emits it.
     */
    Single<RealmQuery<Attendee>> getEventAttendeesQueryAsync(Realm realm, long eventId);

    RealmQuery<Banner> getEventBannersQuery(Realm realm, long eventId);

    RealmQuery<Region> getEventRegionsQuery(Realm realm, long eventId);

    Single<RealmResults<Track>> getEventTracks(Realm realm, long eventId);

    RealmQuery<Track> getEventTracksQuery(Realm realm, long eventId);

    RealmQuery<Session> getEventSessionsQuery(Realm realm, long eventId);

    RealmQuery<Session> getEventSessionsQuery(Realm realm, long eventId, boolean forAgenda);

    Single<RealmQuery<Session>> getEventSessionsQueryAsync(Realm realm, long eventId);

    Single<RealmQuery<Session>> getEventSessionsQueryAsync(Realm realm, long eventId, boolean forAgenda);

    Single<RealmQuery<Session>> getEventSessionsOfTimeframeQueryAsync(Realm realm, long eventId, long startTime, long endTime);

    /**
     * The Realm, the id and forAgenda come first here, with the time bounds last.
     * getEventSessionsOfTimeframe above puts startTime and endTime before eventId, so positional
     * long arguments are easy to swap silently.
     */
    Single<RealmQuery<Session>> getEventSessionsOfTimeframeQueryAsync(Realm realm, long eventId, boolean forAgenda, long startTime, long endTime);

    RealmQuery<Session> getEventSessionsOfTimeframeQuery(Realm realm, long eventId, boolean forAgenda, long startTime, long endTime);

    RealmQuery<Component> getComponentsQuery(Realm realm, long eventId);

    RealmQuery<Component> getComponentsQuery(Realm realm, long eventId, boolean forAgenda);

    /**
     * Unlike getComponentsQuery, this family has no overload without forAgenda, so every caller
     * must pass the flag explicitly.
     */
    Single<RealmQuery<Component>> getAgendaComponentsQueryAsync(Realm realm, long eventId, boolean forAgenda);

    RealmQuery<Component> getAgendaComponentsQuery(Realm realm, long eventId, boolean forAgenda);

    Single<List<Event>> getFeaturedEvents();

    Single<List<Event>> getMyEvents();

    Single<List<Event>> getEvents();

    /**
     * Overload of getEvents with a loadFromServer switch; the no-argument form gives callers no
     * control over that choice.
     */
    Single<List<Event>> getEvents(boolean loadFromServer);

    Single<Component> getComponent(long eventId, long componentId);

    Single<WebItem> getWebItem(long componentId, long eventId);

    Single<List<Component>> getComponents(final long eventId);

    /**
     * Same name as the previous method, but this overload takes a Realm and returns live
     * RealmResults instead of a plain List.
     */
    Single<RealmResults<Component>> getComponents(Realm realm, final long eventId);

    Single<VideoRoomResponse> getVideoRoom(long eventId, long componentId, long videoRoomId);

    Single<ArrayList<VideoRoom>> getVideoRoomList(long eventId, long componentId);

    /**
     * user and parent are nullable Longs; passing null is allowed by the annotation, unlike the
     * primitive eventId and componentId.
     */
    Single<PollListResponse> getPollList(long eventId, long componentId, @Nullable Long user, @Nullable Long parent);

    Single<Attendee> getAttendee(long eventId, long attendeeId);

    /**
     * The fullest paging overload. page and pageSize are primitive longs and ints, groups may be
     * null, and the result arrives in a PaginationHolder rather than a bare list.
     */
    Single<PaginationHolder<List<Attendee>>> getAttendeeListPage(boolean loadFromServer, long eventId, long page, String group, boolean descendingOrder, @Nullable List<Group> groups, int pageSize);

    Single<PaginationHolder<List<Attendee>>> getAttendeeListPage(boolean loadFromServer, long eventId, long page, String group);

    /**
     * Same method name as the two above, but this overload takes a search string first instead of
     * a loadFromServer flag.
     */
    Single<PaginationHolder<List<Attendee>>> getAttendeeListPage(String query, long eventId, long page);

    Single<Attendee> getMyAttendee(long eventId);

    Single<Region> getRegion(long eventId, long regionId);

    Single<List<Region>> getRegions(long eventId);

    Single<List<Session>> getSessions(long eventId, long componentId);

    Single<ArrayList<Session>> getComponentSessionsCopy(long component);

    Single<List<Session>> getSessionsDifference(long eventId, long componentId);

    Single<List<SocialAccount>> getSocialAccounts(long eventId, long componentId);

    Single<SocialAccount> getSocialAccount(long eventId, long componentId, long accountId);

    Single<List<Item>> getItems(long eventId, long componentId);

    Single<List<Item>> getItemsDifference(long eventId, long componentId);

    Single<Session> getSession(long eventId, long componentId, long sessionId);

    Single<Item> getItem(long eventId, long componentId, long itemId);

    Single<List<Map>> getMaps(long eventId, long componentId);

    Single<Map> getMap(long eventId, long componentId, long mapId);

    Single<List<LobbyBlock>> getLobbyBlocks(long eventId, long componentId);

    /**
     * lastUpdate is a String here, as it is in the Difference variant below, so its format is left
     * to the implementation.
     */
    Single<List<LobbyBlockContent>> getLobbyBlockContents(long eventId, long componentId, long blockId, String lastUpdate);

    Single<List<LobbyBlock>> getLobbyBlocksDifference(long eventId, long componentId);

    Single<List<LobbyBlockContent>> getLobbyBlockContentsDifference(long eventId, long componentId, long lobbyBlockId, String lastUpdate);

    /**
     * sessionId and attendeeId are nullable, so a question can be sent without either being set;
     * anonymous is a separate flag.
     */
    Single<Question> askQuestion(String question, boolean anonymous, long componentId, long eventId, @Nullable Long sessionId, @Nullable Long attendeeId);

    Single<PaginationHolder<List<Question>>> getQaList(long componentId, long eventId, @Nullable Long sessionId, @Nullable Long attendeeId);

    /**
     * Adds a sortOrder string to the four-argument getQaList; both overloads emit a
     * PaginationHolder.
     */
    Single<PaginationHolder<List<Question>>> getQaList(long componentId, long eventId, @Nullable Long sessionId, @Nullable Long attendeeId, String sortOrder);

    /**
     * Emits an array of QuestionAndAnswer rather than a list or a PaginationHolder.
     */
    Single<QuestionAndAnswer[]> getQaItem(long componentId, long eventId, @Nullable Long sessionId, @Nullable Long attendeeId);

    Single<QrItem> getQrItem(long eventId, long componentId);

    Single<LiveStream> getLiveStream(long eventId, long componentId);

    /**
     * This and the next two stream methods take componentId, appId and eventId in that order,
     * unlike most methods here, which put eventId first.
     */
    Single<StreamInfoJsonApi> getStreamInfo(long componentId, String appId, long eventId);

    Single<StreamSseTokenJsonApi> getStreamSseToken(long componentId, String appId, long eventId);

    Single<PollResponse> getPoll(long eventId, long componentId, @Nullable Long user, @Nullable Long parent, long pollId);

    Single<PollAnswersResponse> getPollAnswers(long eventId, long componentId, @Nullable Long user, @Nullable Long parent);

    Single<PaginationHolder<List<Post>>> getPostList(String query, long eventId, long page);

    Single<ArrayList<Track>> getSessionTracks(List<Session> sessionList);

    Single<Post> getPost(long eventId, long componentId, long postId);

    /**
     * Takes the whole Event plus a pin string and emits the resulting Profile.
     */
    Single<Profile> joinEvent(Event event, String pin);

    Single<String> getRoomId(String sender, String receiver);

    /**
     * The OnAsyncSetter receives EventProgress values while the Single is pending, and the Boolean
     * arrives once at the end.
     */
    Single<Boolean> checkHardRefresh(long eventId, OnAsyncSetter<EventProgress> progressListener);

    Single<Question[]> getQaQuestion(long componentId, long eventId, @Nullable Long sessionId, @Nullable Long attendeeId, long questionId);

    Single<WatcherResponse> sendStreamWatcher(long componentId, String appId, long eventId);

    /**
     * sortWeight and loadFromServer extend the Realm-based getEventItems; both overloads return
     * live RealmResults.
     */
    Single<RealmResults<Item>> getEventItems(Realm realm, long eventId, int sortWeight, boolean loadFromServer);

    Single<RealmResults<Announcement>> getComponentAnnouncements(Realm realm, long componentId);

    Single<RealmResults<Item>> getComponentItems(Realm realm, long componentId);

    Single<RealmResults<WebItem>> getComponentWebItems(Realm realm, long componentId);

    Single<RealmResults<LiveStream>> getComponentLiveStreamList(Realm realm, long componentId);

    Single<RealmResults<Session>> getComponentSessions(Realm realm, long componentId);

    Single<RealmResults<SocialAccount>> getComponentSocialAccountList(Realm realm, long componentId);

    Single<RealmResults<Region>> getComponentRegions(Realm realm, long componentId);

    /**
     * Unlike its neighbours, this Realm-taking method returns a plain List of Map rather than
     * RealmResults. Map here is the entity class, not java.util.Map.
     */
    Single<List<Map>> getComponentMaps(Realm realm, long componentId);

    /**
     * Keyed by treeId rather than componentId, unlike the other getComponent methods around it.
     */
    Single<RealmResults<Category>> getComponentCategories(Realm realm, long treeId);

    /**
     * Overloads getMyEvents by adding a Realm, and returns RealmMyEvents wrappers instead of Event
     * objects. getFeaturedEvents below follows the same pattern.
     */
    Single<RealmResults<RealmMyEvents>> getMyEvents(Realm realm);

    Single<RealmResults<RealmFeaturedEvents>> getFeaturedEvents(Realm realm);

    Single<RealmResults<Session>> getEventSessions(Realm realm, long eventId, boolean loadFromServer);

    Single<ArrayList<Session>> getEventSessionsCopy(Realm realm, long eventId, boolean loadFromServer);

    Single<ArrayList<Attendee>> getHolderAttendeesCopy(Realm realm, int holderType, long holderId);

    /**
     * The four-argument form adds eventId to the holder type and id pair. The int parameter is
     * named type here and holderType in the three-argument form.
     */
    Single<ArrayList<Attendee>> getHolderAttendeesCopy(Realm realm, int type, long typeId, long eventId);

    Single<RealmResults<Announcement>> getEventAnnouncements(Realm realm, long eventId, boolean loadFromServer);

    Single<RealmResults<Session>> getEventSessionsOfTimeframe(Realm realm, long eventId, boolean loadFromServer, long startTime, long endTime, Integer trackId, boolean descendingOrder);

    Single<List<Announcement>> getAnnouncements(long componentId, long eventId);

    Single<Announcement> getAnnouncement(long componentId, long eventId, long announcementId);

    /**
     * requestKeys is a Set, so duplicate ids collapse before the call. Those ids are returned by
     * this method as a list of Item.
     */
    Single<List<Item>> fetchItemList(long eventId, Set<Long> requestKeys);

    /**
     * A Completable emits no value, only onComplete or onError, so callers react to the outcome
     * alone.
     */
    Completable preCheckEventCodeDialog(long eventId);

    Completable preCheckAccessCodeDialog();

    /**
     * Subscribe and unsubscribe both take only the event id and report completion; neither emits
     * data.
     */
    Completable subscribeToEvent(final long eventId);

    Completable unsubscribeFromEvent(final long eventId);

    /**
     * Declared as a Completable despite the get prefix, so no list reaches the caller through this
     * method.
     */
    Completable getAttendeeSpecificSessionExchangeList(final long eventId, final long attendeeId);

    Single<Component> getFirstAgendaComponent(Realm realm, long eventId);

    /**
     * The synchronous form needs forAgenda; of the async forms below, one omits it and one passes
     * it through.
     */
    RealmQuery<Session> getFirstEventSessionAfterTimestampQuery(Realm realm, long eventId, boolean forAgenda, long startTime);

    Single<RealmQuery<Session>> getFirstEventSessionAfterTimestampQueryAsync(Realm realm, long eventId, long startTime);

    Single<RealmQuery<Session>> getFirstEventSessionAfterTimestampQueryAsync(Realm realm, long eventId, boolean forAgenda, long startTime);

    Single<Event> loadEventCompletely(long eventId);

    Single<Event> loadEventCompletely(long eventId, boolean forceRefresh);

    /**
     * loadEventCompletely has four overloads: this one, the two shorter ones above, and the one
     * that takes only eventId and a progress setter. Callers needing both forceRefresh and
     * progress must use this one.
     */
    Single<Event> loadEventCompletely(long eventId, boolean forceRefresh, OnAsyncSetter<EventProgress> progressSetter);

    /**
     * The second removeEventCompletely overload, at the end of the interface, adds an
     * OnAsyncSetter for progress.
     */
    Completable removeEventCompletely(long eventId);

    Completable handleSessionReminders();

    Completable handleSessionReminders(long eventId);

    Completable sendAppReview(boolean isFeedbackGiven, String feedback);

    /**
     * The three sendAppReview overloads differ in order as well as arity. The last inserts eventId
     * between the flag and feedback and names its time submitTime rather than startTime.
     */
    Completable sendAppReview(boolean isFeedbackGiven, String feedback, String triggerType, long startTime);

    Completable sendAppReview(boolean isFeedbackGiven, long eventId, String feedback, String triggerType, long submitTime);

    Completable contactPlanner(long eventId, String message);

    Completable checkHasCommunity();

    Single<Event> loadEventCompletely(long eventId, OnAsyncSetter<EventProgress> progressSetter);

    /**
     * Mirrors fetchItemList for sessions; a Set of ids in, a List of Session out.
     */
    Single<List<Session>> fetchSessionList(long eventId, Set<Long> requestKeys);

    Completable removeComponentWithItsMembers(long componentId);

    Completable removeComponentMembers(long componentId);

    Single<String> getReferIdentifier();

    /**
     * Returns a Firebase Realtime Database reference directly, not wrapped in Single, so it is
     * available synchronously.
     */
    DatabaseReference getDatabaseReferenceEventDependent();

    /**
     * child is a nullable varargs array, so a call may pass several path segments, none, or an
     * explicit null.
     */
    DatabaseReference getDatabaseReferenceEventDependent(@Nullable String... child);

    /**
     * Together with the overloads above, handleSessionReminders has four forms. This pair takes a
     * Realm; the next one adds a boxed, possibly null eventId.
     */
    Completable handleSessionReminders(Realm realm);

    Completable handleSessionReminders(Realm realm, Long eventId);

    /**
     * The androidx Pair carries the Boolean in first and the Event in second, and progress is
     * reported through the setter while the Single is pending.
     */
    Single<Pair<Boolean, Event>> checkGroupUpdate(long eventId, OnAsyncSetter<EventProgress> progressSetter);

    Single<Event> searchWithAccessCode(String accessCode);

    Single<List<Question>> getWaitingQaList(long eventId, long componentId, @Nullable Long attendeeId, @Nullable Long sessionId);

    /**
     * All three parameters are Strings, including length. The result is paged like the attendee
     * and post searches.
     */
    Single<PaginationHolder<List<Event>>> search(String query, String tags, String length);

    Single<PollResponse> submitPollAnswer(long eventId, long pollId, Long optionId, Long attendeeId, Long sessionId, Long componentId);

    <T extends RealmModel> RealmQuery<T> getEventChildrenWithIdsQuery(Realm realm, Class<T> clazz, long eventId, Integer[] relation, List<Long> ids);

    <T extends RealmModel> RealmQuery<T> getEventChildrenWithIdsQuery(Realm realm, Class<T> clazz, long eventId, Integer[] relation, boolean forAgenda, List<Long> ids);

    <T extends RealmModel> Single<RealmQuery<T>> getEventChildrenWithIdsQueryAsync(Realm realm, Class<T> clazz, long eventId, Integer[] relation, List<Long> ids);

    <T extends RealmModel> Single<RealmQuery<T>> getEventChildrenWithIdsQueryAsync(Realm realm, Class<T> clazz, long eventId, Integer[] relation, boolean forAgenda, List<Long> ids);

    <T extends RealmModel> Single<RealmResults<T>> getEventChildrenWithIds(Realm realm, Class<T> clazz, long eventId, Integer[] relation, List<Long> ids);

    <T extends RealmModel> Single<RealmResults<T>> getEventChildrenWithIds(Realm realm, Class<T> clazz, long eventId, Integer[] relation, boolean forAgenda, List<Long> ids);

    <T extends RealmModel> Single<ArrayList<T>> getEventChildrenWithIdsCopy(Realm realm, Class<T> clazz, long eventId, Integer[] relation, List<Long> ids);

    <T extends RealmModel> Single<ArrayList<T>> getEventChildrenWithIdsCopy(Realm realm, Class<T> clazz, long eventId, Integer[] relation, boolean forAgenda, List<Long> ids);

    /**
     * getComponentPosts has three overloads, each extending the previous with one more argument:
     * count, then the long fromDate.
     */
    Single<RealmResults<Post>> getComponentPosts(Realm realm, long componentId);

    Single<RealmResults<Post>> getComponentPosts(Realm realm, long componentId, int count);

    Single<RealmResults<Post>> getComponentPosts(Realm realm, long componentId, int count, long fromDate);

    /**
     * Realm-bound results counterpart to getEventBannersQuery, which returns the unexecuted query
     * instead.
     */
    Single<RealmResults<Banner>> getBanners(Realm realm, long eventId);

    Completable removeEventCompletely(long eventId, OnAsyncSetter<EventProgress> progressSetter);
}
