package com.zalviren.carbon.provider.network.interactor.event;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.QrItem;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.model.entity.VideoRoom;
import com.zalviren.carbon.model.entity.WebItem;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.entity.jsonapi.StreamInfoJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.StreamSseTokenJsonApi;
import com.zalviren.carbon.model.entity.realtime.GroupIdsRealtime;
import com.zalviren.carbon.model.event.ClearSessionEvent;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.model.request.RoomRequest;
import com.zalviren.carbon.model.response.PollResponse;
import com.zalviren.carbon.model.response.VideoRoomResponse;
import com.zalviren.carbon.model.response.WatcherResponse;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.service.EventService;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.event.EventBusManager;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.view.base.BasePresenterImpl;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class EventInteractorImpl implements EventInteractor {

    /**
     * This is one bus manager shared by all instances and fetched once when the class loads.
     */
    private static final EventBusManager EVENT_BUS_MANAGER = BasePresenterImpl.getEventBusManager();

    /**
     * getClass() is used, so subclasses log under their own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Each request subscribes to this Single again to obtain the service before sending.
     */
    private final Single<EventService> eventServiceSingle;

    @Override
    public Single<Question[]> getQaQuestion(long eventId, long sessionId,
            @Nullable Long profileId, @Nullable Long pollId, long questionId) {
        // requestQaQuestion takes profileId first and questionId before pollId. This order differs
        // from this method's signature, so keep the argument positions as they are when editing.
        return eventServiceSingle
                .flatMap(eventService -> requestQaQuestion(profileId, eventId, sessionId, questionId, pollId,
                        eventService))
                .flatMap(qaHolderCarbonObjectDocument -> mapQaQuestionDocument(qaHolderCarbonObjectDocument));
    }

    @Override
    public Single<QrItem> getQrItem(long eventId, long qrItemId) {
        return eventServiceSingle.flatMap(eventService -> requestQrItem(eventId, qrItemId, eventService))
                .flatMap(carbonObjectDocument -> mapQrItemDocument(eventId, qrItemId, carbonObjectDocument));
    }

    @Override
    @Deprecated
    public Single<String> getReferIdentifier() {
        return eventServiceSingle.flatMap(eventService -> requestReferIdentifier(eventService))
                .flatMap(carbonObjectDocument -> mapReferIdentifierDocument(carbonObjectDocument));
    }

    @Override
    public Single<Region> getRegion(long eventId, long regionId) {
        return eventServiceSingle.flatMap(service -> requestRegion(eventId, regionId, service))
                .flatMap(document -> mapRegionDocument(document));
    }

    @Override
    public Single<List<Region>> getRegions(long eventId) {
        return eventServiceSingle.flatMap(service -> requestRegions(eventId, service))
                .flatMap(document -> mapRegionsDocument(document));
    }

    @Override
    public Single<String> getRoomId(String latitude, String longitude) {
        // The request is built at call time, not on subscription. Every subscription sends the
        // same coordinates.
        RoomRequest request = new RoomRequest();
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        return eventServiceSingle.flatMap(service -> requestRoomId(request, service))
                .flatMap(document -> mapRoomIdDocument(document));
    }

    @Override
    public Single<Session> getSession(long eventId, long sessionId, long trackId) {
        // The mapped session is prepared and then written to Realm. The emitted value is whatever
        // copyToRealmOrUpdateAsync returns, not the mapped instance.
        return eventServiceSingle.flatMap(service -> requestSession(eventId, sessionId, trackId, service))
                .flatMap(document -> mapSessionDocument(trackId, document))
                .flatMap(session -> prepareSession(session))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    @Override
    public Single<ArrayList<Track>> getSessionTracks(@Nullable List<Session> cachedSessions) {
        // emitSessionTracks must signal the emitter itself, with either success or error, or
        // subscribers never complete. cachedSessions may be null.
        return Single.create(emitter -> emitSessionTracks(cachedSessions, emitter));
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
        return Single.fromCallable(() -> findSessionsCursor(eventId, latestCursor))
                .flatMap(cursor -> fetchSessionsSince(eventId, latestCursor, cursor))
                .onErrorResumeNext(throwable -> handleSessionsDifferenceError(throwable));
    }

    @Override
    public Single<SocialAccount> getSocialAccount(long eventId, long profileId, long accountId) {
        return eventServiceSingle
                .flatMap(eventService -> requestSocialAccount(eventId, profileId, accountId, eventService))
                .flatMap(carbonObjectDocument -> mapSocialAccountDocument(carbonObjectDocument));
    }

    @Override
    public Single<List<SocialAccount>> getSocialAccounts(long eventId, long profileId) {
        return eventServiceSingle.flatMap(eventService -> requestSocialAccounts(eventId, profileId, eventService))
                .flatMap(carbonArrayDocument -> mapSocialAccountsDocument(carbonArrayDocument));
    }

    @Override
    public Single<StreamInfoJsonApi> getStreamInfo(long eventId, String eventPostId, long componentId) {
        return eventServiceSingle
                .flatMap(eventService -> requestStreamInfo(eventId, eventPostId, componentId, eventService))
                .flatMap(document -> mapStreamInfoDocument(document));
    }

    @Override
    public Single<StreamSseTokenJsonApi> getStreamSseToken(long eventId, String eventPostId, long componentId) {
        return eventServiceSingle
                .flatMap(eventService -> requestStreamSseToken(eventId, eventPostId, componentId, eventService))
                .flatMap(document -> mapStreamSseTokenDocument(document));
    }

    @Override
    public Single<VideoRoomResponse> getVideoRoom(long eventId, long componentId, long roomId) {
        return eventServiceSingle
                .flatMap(eventService -> requestVideoRoom(eventId, componentId, roomId, eventService))
                .flatMap(videoRoomResponseCarbonObjectDocument -> mapVideoRoomDocument(
                        videoRoomResponseCarbonObjectDocument));
    }

    @Override
    public Single<ArrayList<VideoRoom>> getVideoRoomList(long eventId, long componentId) {
        return eventServiceSingle
                .flatMap(eventService -> requestVideoRoomList(eventId, componentId, eventService))
                .flatMap(videoRoomResponseCarbonArrayDocument -> mapVideoRoomListDocument(
                        videoRoomResponseCarbonArrayDocument));
    }

    @Override
    public Single<List<Question>> getWaitingQaList(long eventId, long eventPostId,
            @Nullable Long profileId, @Nullable Long pollId) {
        // The cache key is built lazily, so each subscription rebuilds it from the current
        // argument values. The argument order again puts profileId first.
        return Single.fromCallable(() -> buildWaitingQaListKey(profileId, eventId, eventPostId, pollId))
                .flatMap(s -> loadWaitingQaList(s))
                .flatMap(questions -> handleWaitingQaList(questions));
    }

    @Override
    public Single<WebItem> getWebItem(long eventId, long webItemId) {
        return eventServiceSingle.flatMap(eventService -> requestWebItem(eventId, webItemId, eventService))
                .flatMap(carbonObjectDocument -> mapWebItemDocument(carbonObjectDocument));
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
                .flatMap(query -> countCommunityQuery(query))
                .map(count -> hasCommunityFromCount(count));
    }

    @Override
    public Single<Boolean> hasCurrentAndUpcomingEvent(Realm realm) {
        return getCurrentAndUpcomingEventQuery(realm)
                .flatMap(realmQuery -> countCurrentAndUpcomingEventQuery(realmQuery))
                .map(numCommunityEvents -> hasCurrentAndUpcomingEventFromCount(numCommunityEvents));
    }

    @Override
    public Single<Boolean> hasPastEvent(Realm realm) {
        return getPastEventQuery(realm)
                .flatMap(realmQuery -> countPastEventQuery(realmQuery))
                .map(numPastEvents -> hasPastEventFromCount(numPastEvents));
    }

    @Override
    public Single<Profile> joinEvent(Event event, String communityCode) {
        // The steps run strictly in order: request, map the profile, prepare it with the event,
        // finish. A failure at any step skips the later ones.
        return eventServiceSingle
                .flatMap(service -> requestJoinEvent(communityCode, event, service))
                .flatMap(document -> mapJoinEventDocument(document))
                .flatMap(profile -> prepareJoinedProfile(event, profile))
                .flatMap(profile -> finishJoinEvent(profile));
    }

    @Override
    public Completable preCheckAccessCodeDialog() {
        return eventServiceSingle.flatMap(service -> requestPreCheckAccessCode(service))
                .flatMapCompletable(this::handleAccessAttemptResponse);
    }

    @Override
    public Completable preCheckEventCodeDialog(long eventId) {
        return eventServiceSingle.flatMap(
                eventServiceConnection -> requestPreCheckEventCode(eventId, eventServiceConnection))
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
                .flatMap(dataListCarbonArrayDocument -> mapSearchDocument(dataListCarbonArrayDocument));
    }

    @Override
    public Single<Event> searchWithAccessCode(String communityCode) {
        return eventServiceSingle.flatMap(service -> requestSearchWithAccessCode(communityCode, service))
                .flatMap(eventJsonApiCarbonArrayDocument -> mapSearchWithAccessCodeDocument(
                        eventJsonApiCarbonArrayDocument));
    }

    @Override
    public Single<WatcherResponse> sendStreamWatcher(long eventId, String eventPostId,
            long profileId) {
        return eventServiceSingle
                .flatMap(eventService -> requestSendStreamWatcher(eventId, eventPostId, profileId, eventService))
                .flatMap(watcherResponseCarbonObjectDocument -> mapStreamWatcherDocument(
                        watcherResponseCarbonObjectDocument))
                .onErrorResumeNext(throwable -> handleStreamWatcherError(throwable));
    }

    @Override
    public Single<PollResponse> submitPollAnswer(long eventId, long eventPostId, Long profileId,
            Long answerId, Long optionId, Long sessionId) {
        // The helper's argument order (profileId, sessionId, eventId, eventPostId, optionId,
        // answerId) differs from the public signature. The profileId, sessionId, optionId and
        // answerId values are boxed and may reach it as null.
        return eventServiceSingle.flatMap(service -> requestSubmitPollAnswer(profileId, sessionId, eventId,
                eventPostId, optionId, answerId, service))
                .flatMap(pollResponseCarbonObjectDocument -> mapPollAnswerDocument(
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
        return Completable.create(emitter -> performUnsubscribeFromEvent(eventId, emitter));
    }

    /**
     * This class pairs an eligibility flag with group ids. Both fields are final, so a holder
     * never changes after construction.
     */
    private static class GroupIdsRealtimeHolder {

        private final boolean isEligible;
        private final GroupIdsRealtime groupIdsRealtime;

        public GroupIdsRealtimeHolder(boolean isEligible,
                GroupIdsRealtime groupIdsRealtime) {
            this.isEligible = isEligible;
            this.groupIdsRealtime = groupIdsRealtime;
        }
    }
}
