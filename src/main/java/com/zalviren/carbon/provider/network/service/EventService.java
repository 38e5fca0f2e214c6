/*
 * Declares the Retrofit contract for event data. Each method maps one HTTP call onto an RxJava
 * Observable of a typed JSON:API-style document, built from the annotated relative path, path
 * segments, query values and a serialized body. Retrofit generates the implementation, and through
 * its RxJava3 adapter the request is only sent when a caller subscribes; each new subscription
 * sends it again. Most resources sit under an event id and then a component id. The single-item,
 * list, poll and question routes repeat that shape for sessions and live streams. Methods taking a
 * @Url string fetch lists whose full address, query string included, the caller already holds.
 */
package com.zalviren.carbon.provider.network.service;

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

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Event and component ids are passed as long and written into the path as text; nothing here
 * checks their range, so zero or negative values are sent unchanged.
 */
public interface EventService {

    /**
     * Sends the body to one event's planner-contact route; the reply is decoded only as the base
     * document, so no typed resource comes back.
     */
    @POST("v1/events/{eventId}/contact_planner")
    Observable<CarbonBaseDocumentResponse> contactPlanner(@Path("eventId") long eventId, @Body ContactPlannerRequest request);

    /**
     * Here the event id follows the access_attempts segment instead of sitting right after events
     * as in the other routes; it sends no body or query.
     */
    @GET("v1/events/access_attempts/{event_id}")
    Observable<CarbonBaseDocumentResponse> preCheckEventCodeDialog(@Path("event_id") long eventId);

    /**
     * Same access_attempts route with no id segment and no parameters at all.
     */
    @GET("v1/events/access_attempts")
    Observable<CarbonBaseDocumentResponse> preCheckAccessCodeDialog();

    //    ---------
//    ---- Meeting Rooms
//    ---------
    @POST("v1/shake")
    Observable<CarbonObjectDocument<RoomJsonApi>> getRoom(@Body RoomRequest body);


    //    ---------
//    ---- QA ITEM
//    ---------

    @POST("v1/events/{event_id}/components/{component_id}/qa_item/question_and_answer/questions")
    Observable<CarbonObjectDocument<QuestionJsonApi>> postComponentQAJsonApi(@Path("event_id") long eventId,
                                                                 @Path("component_id") long componentId,
                                                                 @Body QARequest requestBody);

    /**
     * Fetches a component's question-and-answer container; questions are posted to the questions
     * sub-route above and read one at a time with the id-taking method below.
     */
    @GET("v1/events/{event_id}/components/{component_id}/qa_item/question_and_answer")
    Observable<CarbonObjectDocument<QuestionAndAnswerJsonApi>> getComponentQAItemJsonApi(@Path("event_id") long eventId,
                                                                                         @Path("component_id") long componentId);

    @GET
    Observable<CarbonArrayDocument<QuestionJsonApi>> getQaListJsonApi(@Url String nextLink);

    /**
     * Reads one question by id under the same component route used for posting, so a single
     * question can be refreshed without reloading the list.
     */
    @GET("v1/events/{event_id}/components/{component_id}/qa_item/question_and_answer/questions/{id}")
    Observable<CarbonObjectDocument<QuestionJsonApi>> getComponentQaQuestionJsonApi(@Path("event_id") long eventId,
                                                                                    @Path("component_id") long componentId,
                                                                                    @Path("id") long questionId);


    //    ---------
//    ---- USER
//    ---------
    @GET("v1/events/{event_id}/attendees/me")
    Observable<CarbonObjectDocument<AttendeeJsonApi>> getMyAttendeeJsonApi(@Path("event_id") long eventId);

    @GET
    Observable<CarbonArrayDocument<AttendeeJsonApi>> getAttendeeListJsonApi(@Url String nextLink,
                                                                 @Query("filter[lexemes_has_every_term]") String queryString,
                                                                 @Query("filter[group_ids_overlaps]") String groupIds,
                                                                 @Query("sort") String sort,
                                                                 @Query("is_favorite") Boolean isFavorites);

    /**
     * Reads one attendee by id; in the route above, the literal me segment takes the place of this
     * id.
     */
    @GET("v1/events/{event_id}/attendees/{attendee_id}")
    Observable<CarbonObjectDocument<AttendeeJsonApi>> getAttendeeJsonApi(@Path("event_id") long eventId,
                                                               @Path("attendee_id") long attendeeId);

    //    ---------
//    ---- Announcement
//    ---------

    @GET("v1/events/{event_id}/components/{component_id}/announcements")
    Observable<CarbonArrayDocument<AnnouncementJsonApi>> getAnnouncements(@Path("event_id") long eventId,
                                                               @Path("component_id") long componentId);

    /**
     * Single-announcement counterpart of the list route above, keyed by the same event and
     * component plus the announcement id.
     */
    @GET("v1/events/{event_id}/components/{component_id}/announcements/{id}")
    Observable<CarbonObjectDocument<AnnouncementJsonApi>> getAnnouncement(@Path("event_id") long eventId,
                                                                @Path("component_id") long componentId,
                                                                @Path("id") long id);

    //    ---------
//    ---- Media
//    ---------
    @GET("v1/events/{event_id}/components/{component_id}/video_rooms/{video_room_id}")
    Observable<CarbonObjectDocument<VideoRoomJsonApi>> getVideoRoom(@Path("event_id") long eventId,
                                                         @Path("component_id") long componentId,
                                                         @Path("video_room_id") long videoRoomId);

    /**
     * List route for video rooms; the route above reads one of them by id.
     */
    @GET("v1/events/{event_id}/components/{component_id}/video_rooms")
    Observable<CarbonArrayDocument<VideoRoomJsonApi>> getVideoRoomList(@Path("event_id") long eventId,
                                                            @Path("component_id") long componentId);


    //    ---------
//    ---- QR Item
//    ---------
    @GET("v1/events/{event_id}/components/{component_id}/qr")
    Observable<CarbonObjectDocument<QrItemJsonApi>> getQrItem(@Path("event_id") long eventId,
                                                   @Path("component_id") long componentId);

    //    ---------
//    ---- WALL
//    ---------

    @GET("v1/events/{event_id}/components/{component_id}/attendee_specific")
    Observable<CarbonArrayDocument<ItemExchangeJsonApi>> getAttendeeSpecificItemExchangeList(@Path("event_id") long eventId,
                                                                                 @Path("component_id") long componentId);

    /**
     * Same GET path as the item-exchange method above and the wall method below; only the declared
     * return type differs. The converter decodes the reply into whichever type the called method
     * names, so the caller must pick the method that matches what that component's response holds.
     */
    @GET("v1/events/{event_id}/components/{component_id}/attendee_specific")
    Observable<CarbonArrayDocument<SessionExchangeJsonApi>> getAttendeeSpecificSessionExchangeList(@Path("event_id") long eventId,
                                                                                        @Path("component_id") long componentId);

    /**
     * Third binding of the attendee_specific path, decoded as a single-object document instead of
     * an array, so it only fits replies whose payload is one resource.
     */
    @GET("v1/events/{event_id}/components/{component_id}/attendee_specific")
    Observable<CarbonObjectDocument<WallAttendeeSpecificJsonApi>> getAttendeeSpecificWall(@Path("event_id") long eventId,
                                                                               @Path("component_id") long componentId);


    //    ---------
//    ---- Event
//    ---------
    @GET("v1/events/{event_id}")
    Observable<CarbonObjectDocument<EventJsonApi>> getEventJsonApi(@Path("event_id") long eventId);

    /**
     * Takes no parameters; featured events are decoded as an array document.
     */
    @GET("v1/events/featured")
    Observable<CarbonArrayDocument<EventJsonApi>> getFeaturedEvents();

    @GET
    Observable<CarbonArrayDocument<EventJsonApi>> search(@Url String nextLink,
                                                     @Query("query") String query,
                                                     @Query("search_type") String searchType);

    /**
     * Looks up events by access code, sent as a query parameter on a fixed path rather than as a
     * path segment.
     */
    @GET("v1/events/search")
    Observable<CarbonArrayDocument<EventJsonApi>> searchWithAccessCode(@Query("access_code") String code);

    /**
     * Items here decode as MidiEventJsonApi, a different type from the EventJsonApi returned by
     * the single-event and search calls.
     */
    @GET
    Observable<CarbonArrayDocument<MidiEventJsonApi>> getEventListJsonApi(@Url String nextLink);

    /**
     * Same signature and response type as the previous method; only the address the caller passes
     * tells the two requests apart.
     */
    @GET
    Observable<CarbonArrayDocument<MidiEventJsonApi>> getMyEventListJsonApi(@Url String nextLink);

    /**
     * POSTs the join body to the event's attendees collection and decodes the reply as an attendee
     * document; the path placeholder is {id} but it takes the event id.
     */
    @POST("v1/events/{id}/attendees")
    Observable<CarbonObjectDocument<AttendeeJsonApi>> joinEvent(@Path("id") long eventId, @Body JoinEventRequest body);

    /**
     * Banners sit directly under the event, not under a component.
     */
    @GET("v1/events/{event_id}/banners")
    Observable<CarbonArrayDocument<BannerJsonApi>> getBanners(@Path("event_id") long eventId);

    /**
     * Reads one banner by id from the same collection.
     */
    @GET("v1/events/{event_id}/banners/{banner_id}")
    Observable<CarbonObjectDocument<BannerJsonApi>> getBanner(@Path("event_id") long eventId,
                                                    @Path("banner_id") long bannerId);

    /**
     * Lists an event's components; their ids are the component_id values that most other routes
     * here require.
     */
    @GET("v1/events/{event_id}/components")
    Observable<CarbonArrayDocument<ComponentJsonApi>> getComponents(@Path("event_id") long eventId);

    /**
     * Reads one component of the event by its id.
     */
    @GET("v1/events/{event_id}/components/{component_id}")
    Observable<CarbonObjectDocument<ComponentJsonApi>> getComponent(@Path("event_id") long eventId,
                                                         @Path("component_id") long componentId);

    //    ---------
//    ---- Poll
//    ---------

    @GET("v1/events/{event_id}/components/{component_id}/polling_item/polls/{poll_id}")
    Observable<CarbonObjectDocument<PollJsonApi>> getComponentPoll(@Path("event_id") long eventId,
                                                        @Path("component_id") long componentId,
                                                        @Path("poll_id") long pollId);

    /**
     * The vote body is the first parameter, ahead of the ids. Retrofit binds by annotation, so
     * order does not matter to the request, but callers must pass arguments in this order.
     */
    @POST("v1/events/{event_id}/components/{component_id}/polling_item/polls/{poll_id}/vote")
    Observable<CarbonObjectDocument<PollJsonApi>> voteComponentPoll(@Body VotePollRequest requestBody,
                                                         @Path("event_id") long eventId,
                                                         @Path("component_id") long componentId,
                                                         @Path("poll_id") long pollId);

    /**
     * Lists the polls of a component's polling item; single-poll reads and votes use the same
     * prefix with a poll id added.
     */
    @GET("v1/events/{event_id}/components/{component_id}/polling_item/polls")
    Observable<CarbonArrayDocument<PollJsonApi>> getComponentPollList(@Path("event_id") long eventId,
                                                          @Path("component_id") long componentId);

    /**
     * The literal answers segment stands where a poll id would go, so this is a separate route
     * returning answer records rather than one poll.
     */
    @GET("v1/events/{event_id}/components/{component_id}/polling_item/polls/answers")
    Observable<CarbonArrayDocument<PollAnswerJsonApi>> getComponentPollAnswers(@Path("event_id") long eventId,
                                                                     @Path("component_id") long componentId);
    //    ---------
//    ---- SESSION
//    ---------

    @GET
    Observable<CarbonArrayDocument<SessionJsonApi>> getSessionListJsonApi(@Url String nextLink);

    /**
     * Sends the same request as the preceding session-list method, with the same response type;
     * the two differ only in name, so the result depends entirely on the address passed in.
     */
    @GET
    Observable<CarbonArrayDocument<SessionJsonApi>> getUnknownSessionListJsonApi(@Url String nextLink);

    /**
     * Reads one session; its id also keys the session Q&A, question and poll routes that follow.
     */
    @GET("v1/events/{event_id}/components/{component_id}/sessions/{session_id}")
    Observable<CarbonObjectDocument<SessionJsonApi>> getSessionJsonApi(@Path("event_id") long eventId,
                                                            @Path("component_id") long componentId,
                                                            @Path("session_id") long sessionId);

    /**
     * Session-level counterpart of the component Q&A container, with the session id added to the
     * path.
     */
    @GET("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/question_and_answer")
    Observable<CarbonObjectDocument<QuestionAndAnswerJsonApi>> getSessionQAItemJsonApi(@Path("event_id") long eventId,
                                                                             @Path("component_id") long componentId,
                                                                             @Path("session_id") long sessionId);

    /**
     * Posts a question to a session's Q&A, using the same QARequest body type as the component and
     * live-stream question posts.
     */
    @POST("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/question_and_answer/questions")
    Observable<CarbonObjectDocument<QuestionJsonApi>> postSessionQAJsonApi(@Path("event_id") long eventId,
                                                                 @Path("component_id") long componentId,
                                                                 @Path("session_id") long sessionId,
                                                                 @Body QARequest requestBody);

    /**
     * Reads one session question by id, mirroring the component version with the session segment
     * added.
     */
    @GET("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/question_and_answer/questions/{id}")
    Observable<CarbonObjectDocument<QuestionJsonApi>> getSessionQaQuestionJsonApi(@Path("event_id") long eventId,
                                                                       @Path("component_id") long componentId,
                                                                       @Path("session_id") long sessionId,
                                                                       @Path("id") long id);

    //    ---------
//    ---- Session Poll
//    ---------
    @GET("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/polls/{poll_id}")
    Observable<CarbonObjectDocument<PollJsonApi>> getSessionPoll(@Path("event_id") long eventId,
                                                       @Path("component_id") long componentId,
                                                       @Path("session_id") long sessionId,
                                                       @Path("poll_id") long pollId);

    /**
     * Like the component vote, the body comes first, followed by the event, component, session and
     * poll ids.
     */
    @POST("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/polls/{poll_id}/vote")
    Observable<CarbonObjectDocument<PollJsonApi>> voteSessionPoll(@Body VotePollRequest requestBody,
                                                        @Path("event_id") long eventId,
                                                        @Path("component_id") long componentId,
                                                        @Path("session_id") long sessionId,
                                                        @Path("poll_id") long pollId);

    /**
     * Lists the polls attached to one session of a component.
     */
    @GET("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/polls")
    Observable<CarbonArrayDocument<PollJsonApi>> getSessionPollList(@Path("event_id") long eventId,
                                                         @Path("component_id") long componentId,
                                                         @Path("session_id") long sessionId);

    /**
     * The last parameter is named id, but it fills the session_id path segment.
     */
    @GET("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/polls/answers")
    Observable<CarbonArrayDocument<PollAnswerJsonApi>> getSessionPollAnswers(@Path("event_id") long eventId,
                                                                  @Path("component_id") long componentId,
                                                                  @Path("session_id") long id);

    //    -------
//    ---- List Item
//    -------
    @GET
    Observable<CarbonArrayDocument<ItemJsonApi>> getUnknownItemListJsonApi(@Url String nextLink);

    /**
     * Same request shape and ItemJsonApi result as getUnknownItemListJsonApi just above; only the
     * caller's address separates them.
     */
    @GET
    Observable<CarbonArrayDocument<ItemJsonApi>> getItemListJsonApi(@Url String nextLink);

    /**
     * Reads one item; the note, rate, bookmark and contact calls in ItemService extend this same
     * item path with an extra segment.
     */
    @GET("v1/events/{event_id}/components/{component_id}/items/{item_id}")
    Observable<CarbonObjectDocument<ItemJsonApi>> getItemJsonApi(@Path("event_id") long eventId,
                                                      @Path("component_id") long componentId,
                                                      @Path("item_id") long itemId);

    //    -------
//    ---- Maps
//    -------
    @GET("v1/events/{event_id}/components/{component_id}/maps")
    Observable<CarbonArrayDocument<MapJsonApi>> getMaps(@Path("event_id") long eventId,
                                            @Path("component_id") long componentId);

    /**
     * Reads one map; the mapId argument fills the {id} segment.
     */
    @GET("v1/events/{event_id}/components/{component_id}/maps/{id}")
    Observable<CarbonObjectDocument<MapJsonApi>> getMap(@Path("event_id") long eventId,
                                            @Path("component_id") long componentId,
                                            @Path("id") long mapId);

    //    -------
//    ---- Posts
//    -------
    @GET("v1/events/{event_id}/components/{component_id}/posts/{post_id}")
    Observable<CarbonObjectDocument<PostJsonApi>> getPostJsonApi(@Path("event_id") long eventId,
                                                      @Path("component_id") long componentId,
                                                      @Path("post_id") long postId);

    /**
     * Post lists have no fixed route here; the caller supplies the whole address.
     */
    @GET
    Observable<CarbonArrayDocument<PostJsonApi>> getPostListJsonApi(@Url String nextLink);


    //    --------
//    ---- Social Accounts
//    --------
    @GET("v1/events/{event_id}/components/{component_id}/social_accounts")
    Observable<CarbonArrayDocument<SocialAccountJsonApi>> getSocialAccounts(@Path("event_id") long eventId,
                                                                 @Path("component_id") long componentId);

    /**
     * Reads one social account; socialId fills the {id} segment.
     */
    @GET("v1/events/{event_id}/components/{component_id}/social_accounts/{id}")
    Observable<CarbonObjectDocument<SocialAccountJsonApi>> getSocialAccount(@Path("event_id") long eventId,
                                                                @Path("component_id") long componentId,
                                                                @Path("id") long socialId);

    //    -------
//    ---- Live Stream
//    -------
    @GET("v1/events/{event_id}/components/{component_id}/live_stream")
    Observable<CarbonObjectDocument<LiveStreamJsonApi>> getLiveStreamJsonApi(@Path("event_id") long eventId,
                                                                  @Path("component_id") long componentId);

    //    -------
//    ---- Live Stream Poll
//    -------
    @GET("v1/events/{event_id}/components/{component_id}/live_streams/{live_stream_id}/polls/{poll_id}")
    Observable<CarbonObjectDocument<PollJsonApi>> getLiveStreamPoll(@Path("event_id") long eventId,
                                                       @Path("component_id") long componentId,
                                                       @Path("live_stream_id") long liveStreamId,
                                                       @Path("poll_id") long pollId);

    /**
     * Votes on a live-stream poll with the same body-first order as the component and session
     * votes, using the live stream id where a session id would go.
     */
    @POST("v1/events/{event_id}/components/{component_id}/live_streams/{live_stream_id}/polls/{poll_id}/vote")
    Observable<CarbonObjectDocument<PollJsonApi>> voteLiveStreamPoll(@Body VotePollRequest requestBody,
                                                        @Path("event_id") long eventId,
                                                        @Path("component_id") long componentId,
                                                        @Path("live_stream_id") long liveStreamId,
                                                        @Path("poll_id") long pollId);

    /**
     * Lists the polls of one live stream.
     */
    @GET("v1/events/{event_id}/components/{component_id}/live_streams/{live_stream_id}/polls")
    Observable<CarbonArrayDocument<PollJsonApi>> getLiveStreamPollList(@Path("event_id") long eventId,
                                                         @Path("component_id") long componentId,
                                                         @Path("live_stream_id") long liveStreamId);

    /**
     * Returns answer records for a live stream's polls; the parameter named id fills
     * live_stream_id.
     */
    @GET("v1/events/{event_id}/components/{component_id}/live_streams/{live_stream_id}/polls/answers")
    Observable<CarbonArrayDocument<PollAnswerJsonApi>> getLiveStreamPollAnswers(@Path("event_id") long eventId,
                                                                  @Path("component_id") long componentId,
                                                                  @Path("live_stream_id") long id);
    //    -------
//    ---- Live Stream QA
//    -------

    @POST("v1/events/{event_id}/components/{component_id}/live_streams/{live_stream_id}/question_and_answer/questions")
    Observable<CarbonObjectDocument<QuestionJsonApi>> postLiveStreamQAJsonApi(@Path("event_id") long eventId,
                                                                    @Path("component_id") long componentId,
                                                                    @Path("live_stream_id") long liveStreamId,
                                                                    @Body QARequest requestBody);

    /**
     * Q&A container of a live stream; questions are posted to the sub-route above and read one at
     * a time below.
     */
    @GET("v1/events/{event_id}/components/{component_id}/live_streams/{live_stream_id}/question_and_answer")
    Observable<CarbonObjectDocument<QuestionAndAnswerJsonApi>> getLiveStreamQAItemJsonApi(@Path("event_id") long eventId,
                                                                                @Path("component_id") long componentId,
                                                                                @Path("live_stream_id") long liveStreamId);

    /**
     * Reads one live-stream question by id.
     */
    @GET("v1/events/{event_id}/components/{component_id}/live_streams/{live_stream_id}/question_and_answer/questions/{id}")
    Observable<CarbonObjectDocument<QuestionJsonApi>> getLiveStreamQaQuestionJsonApi(@Path("event_id") long eventId,
                                                                          @Path("component_id") long componentId,
                                                                          @Path("live_stream_id") long liveStreamId,
                                                                          @Path("id") long id);
    //    -------
//    ---- Live Stream Streaming
//    -------

    @POST("v1/events/{event_id}/streams/watch")
    Observable<CarbonObjectDocument<WatcherJsonApi>> sendStreamWatcher(@Path("event_id") long event_id, @Body WatcherRequest requestBody);

    /**
     * Stream info is keyed by the event in the path and by streamable type and id as query
     * parameters. Because streamableId is a primitive long it is always sent, while a null type is
     * left out.
     */
    @GET("v1/events/{event_id}/streams/info")
    Observable<CarbonObjectDocument<StreamInfoJsonApi>> getStreamInfoJsonApi(@Path("event_id") long event_id,
                                                                  @Query("streamable_type") String streamableType,
                                                                  @Query("streamable_id") long streamableId);

    /**
     * Declared as a POST with no body: both streamable values go in the query string, as in the
     * info call, and the reply is decoded as a token document.
     */
    @POST("v1/events/{event_id}/streams/sse_token")
    Observable<CarbonObjectDocument<StreamSseTokenJsonApi>> getStreamSseTokenJsonApi(@Path("event_id") long event_id,
                                                                          @Query("streamable_type") String streamableType,
                                                                          @Query("streamable_id") long streamableId);
    //    -------
//    ---- Web
//    -------
    @GET("v1/events/{event_id}/components/{component_id}/web_item")
    Observable<CarbonObjectDocument<WebItemJsonApi>> getWebItem(@Path("event_id") long eventId,
                                 @Path("component_id") long componentId);

    //    ---------
//    ---- Regions
//    ---------
    @GET("v1/events/{event_id}/regions")
    Observable<CarbonArrayDocument<RegionJsonApi>> getRegions(@Path("event_id") long eventId);

    /**
     * Reads one region of the event by id.
     */
    @GET("v1/events/{event_id}/regions/{region_id}")
    Observable<CarbonObjectDocument<RegionJsonApi>> getRegion(@Path("event_id") long event_id,
                                                            @Path("region_id") long region_id);

    /**
     * App routes are keyed by an app id rather than an event id; as in the vote methods, the body
     * is the first parameter.
     */
    @POST("v1/apps/{app_id}/review")
    Observable<CarbonBaseDocumentResponse> sendAppReview(@Body ReviewRequest requestBody, @Path("app_id") long app_id);

    /**
     * The app id is an int here while sendAppReview takes a long, so a caller holding a long must
     * narrow it before calling.
     */
    @GET("v1/apps/{app_id}/versions")
    Observable<CarbonObjectDocument<VersionCheckJsonApi>> checkAppVersion(@Path("app_id") int app_id);

    //    -------
//    ---- Deep Link
//    -------
    @GET("v1/tools/identity/encode")
    Observable<CarbonObjectDocument<IdentifierJsonApi>> getReferIdentifier();

    //    ---------
//    ---- Lobby Blocks
//    ---------
    @GET
    Observable<CarbonArrayDocument<LobbyBlockJsonApi>> getLobbyBlocks(@Url String nextLink);

    /**
     * Like the lobby block list above, block contents come only from a caller-built address; no
     * route for them is fixed in this interface.
     */
    @GET
    Observable<CarbonArrayDocument<LobbyBlockContentJsonApi>> getLobbyBlockContents(@Url String nextLink);

}
