/*
 * Declares the Retrofit endpoints for acting on one agenda session: joining it, setting a
 * reminder, saving a note, rating it, sending a watch-on-desktop link and loading its participant
 * list. Each call returns an RxJava Observable typed to the JSON:API document the server replies
 * with. That document is a single-object or array document when an entity is read, and the base
 * response otherwise. The path-based methods share one URL shape, with the event, component and
 * session ids substituted into the template.
 */
package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.model.entity.jsonapi.AttendeeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.SessionExchangeJoinJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.SessionExchangeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.SessionExchangeRateJsonApi;
import com.zalviren.carbon.model.request.BaseNoteRequest;
import com.zalviren.carbon.model.request.BaseRateRequest;
import com.zalviren.carbon.model.request.BaseReminderRequest;
import com.zalviren.carbon.model.request.JoinSessionRequest;
import com.zalviren.carbon.model.request.WatchOnDesktopReq;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonBaseDocumentResponse;
import com.zalviren.carbon.model.response.CarbonObjectDocument;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface SessionService {

    /**
     * The agendaId argument fills the component_id segment because Retrofit binds by the
     * annotation name, not the Java parameter name; for example, ids 5, 12 and 40 give
     * v1/events/5/components/12/sessions/40/join.
     */
    @POST("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/join")
    Observable<CarbonObjectDocument<SessionExchangeJoinJsonApi>> updateJoinStatusJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long agendaId,
            @Path("session_id") long sessionId,
            @Body JoinSessionRequest request);

    /**
     * Unlike the join, note and rate calls, this one uses PUT on the reminder resource, and
     * Retrofit's converter serializes the request object as the body.
     */
    @PUT("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/reminder")
    Observable<CarbonObjectDocument<SessionExchangeJsonApi>> updateReminderJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long agendaId,
            @Path("session_id") long sessionId,
            @Body BaseReminderRequest reminderRequest);

    @POST("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/note")
    Observable<CarbonObjectDocument<SessionExchangeJsonApi>> updateNoteJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long agendaId,
            @Path("session_id") long sessionId,
            @Body BaseNoteRequest request);

    @POST("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/rate")
    Observable<CarbonObjectDocument<SessionExchangeRateJsonApi>> updateRatingJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long agendaId,
            @Path("session_id") long sessionId,
            @Body BaseRateRequest request);

    @GET
    Observable<CarbonArrayDocument<AttendeeJsonApi>> getSessionParticipantList(@Url String url);

    /**
     * Typed to the base document only, so the caller learns whether the request succeeded but gets
     * no session entity back.
     */
    @POST("v1/events/{event_id}/components/{component_id}/sessions/{session_id}/watch")
    Observable<CarbonBaseDocumentResponse> sendWatchOnDesktopLinkJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long agendaId,
            @Path("session_id") long sessionId,
            @Body WatchOnDesktopReq watchOnDesktopReq);
}
