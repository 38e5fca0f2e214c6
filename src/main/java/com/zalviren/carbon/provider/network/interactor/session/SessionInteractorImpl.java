/*
 * Each operation resolves the deferred session service, sends one request and turns the answer
 * into a Session read from Realm, with its exchange replaced or updated. Only the exchange is then
 * written back through storeSessionExchange, and the session object passed in is what the chain
 * emits. Join and reminder changes also run SessionHelper.handleSessionReminder on that session
 * before emitting it. No chain here sets an observer thread.
 */
package com.zalviren.carbon.provider.network.interactor.session;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.ConflictedSessionHolder;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SessionExchange;
import com.zalviren.carbon.model.entity.jsonapi.SessionExchangeJoinJsonApi;
import com.zalviren.carbon.model.request.BaseNoteRequest;
import com.zalviren.carbon.model.request.BaseRateRequest;
import com.zalviren.carbon.model.request.BaseReminderRequest;
import com.zalviren.carbon.model.request.JoinSessionRequest;
import com.zalviren.carbon.provider.enums.ReturnCodes;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.helper.MoshiHelper;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.service.SessionService;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;

import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;

/**
 * Joining and leaving sessions, and the user's reminder, note and rating of one. A refused join
 * answers with an error document: a conflict carries the overlapping sessions in the error meta,
 * any other refusal (closed, full) hands back the stored session so the screen can redraw it.
 */
public class SessionInteractorImpl implements SessionInteractor {

    private final Single<SessionService> sessionServiceSingle;
    private final AttendeeHolderInteractor attendeeHolderInteractor;

    public SessionInteractorImpl(Single<SessionService> sessionServiceSingle,
                                 AttendeeHolderInteractor attendeeHolderInteractor) {
        this.sessionServiceSingle = sessionServiceSingle;
        this.attendeeHolderInteractor = attendeeHolderInteractor;
    }

    @Override
    public Single<Session> updateJoinStatusJsonApi(long eventId, long componentId, long sessionId, boolean join,
                                                  @Nullable Integer reminder) {
        // Built at subscription, so each subscription sends its own request; a null reminder is
        // passed on as is.
        return Single.fromCallable(() -> {
                    JoinSessionRequest request = new JoinSessionRequest();
                    request.setJoin(join);
                    request.setReminder(reminder);
                    return request;
                })
                .flatMap(request -> sessionServiceSingle.flatMap(sessionService ->
                        sessionService.updateJoinStatusJsonApi(eventId, componentId, sessionId, request).singleOrError()))
                .flatMap(document -> {
                    // Read before the error check because a non-conflict refusal hands this
                    // session back as the exception's data; a session missing from Realm fails the
                    // chain here, before any error in the answer is looked at.
                    Session session = getStoredSession(sessionId);
                    // An answer counts as refused when it carries error meta, whatever its return
                    // code; code, title and message go on the exception.
                    if (document.getFirstErrorMetaJsonApi() != null) {
                        OnPurposeException exception = new OnPurposeException(document.getRetCode(),
                                document.getRetTitle(), document.getRetMessage());
                        if (ReturnCodes.SESSION_CONFLICT_JSON_API.equals(document.getRetCode())) {
                            // For a conflict, the error meta is parsed by Moshi into a
                            // ConflictedSessionHolder instead of handing back the session.
                            exception.setData(MoshiHelper.getInstance().getObjectFromJsonBuffer(
                                    document.getFirstErrorMetaJsonApi().getMeta(), ConflictedSessionHolder.class));
                        } else {
                            exception.setData(session);
                        }
                        return Single.error(exception);
                    }
                    // The join answer is the user's exchange on the session (attending, reminder).
                    SessionExchangeJoinJsonApi joined = document.get();
                    // The stored exchange is reused so fields the join answer does not carry, such
                    // as the rating, stay as stored; a new one is made only when the session has
                    // none.
                    SessionExchange exchange = session.getSessionExchange() != null
                            ? session.getSessionExchange() : new SessionExchange();
                    // The answer id is a string; a non-numeric id makes parseLong throw, which
                    // fails the chain.
                    exchange.setId(Long.parseLong(joined.getId()));
                    exchange.setSessionId(sessionId);
                    // A missing attending flag counts as not attending, and a missing reminder
                    // time counts as 0.
                    exchange.setAttending(Boolean.TRUE.equals(joined.isAttending()));
                    exchange.setReminderTime(joined.getReminderTime() != null ? joined.getReminderTime() : 0);
                    session.setJoining(false);
                    // the stored session's reminder follows the answer: set (its alarm) or deleted
                    return storeSessionExchange(session, exchange)
                            .flatMap(stored -> SessionHelper.handleSessionReminder(stored, stored.getSessionExchange()).toSingleDefault(stored));
                });
    }

    @Override
    public Single<Session> updateReminder(long eventId, long componentId, long sessionId, int reminder) {
        // Unlike the join, the request is built when the method is called, not at subscription.
        BaseReminderRequest request = new BaseReminderRequest();
        request.setReminder(reminder);
        return sessionServiceSingle.flatMap(sessionService ->
                        sessionService.updateReminderJsonApi(eventId, componentId, sessionId, request).singleOrError())
                .flatMap(document -> storeSessionExchange(getStoredSession(sessionId), SessionExchange.fromJsonApi(document.get())))
                .flatMap(stored -> SessionHelper.handleSessionReminder(stored, stored.getSessionExchange()).toSingleDefault(stored));
    }

    @Override
    public Single<Session> updateNote(long eventId, long componentId, long sessionId, String note) {
        BaseNoteRequest request = new BaseNoteRequest();
        request.setNote(note);
        return sessionServiceSingle.flatMap(sessionService ->
                        sessionService.updateNoteJsonApi(eventId, componentId, sessionId, request).singleOrError())
                .flatMap(document -> storeSessionExchange(getStoredSession(sessionId), SessionExchange.fromJsonApi(document.get())));
    }

    /**
     * The answer is the rate record: its rating goes on the stored exchange.
     */
    @Override
    public Single<Session> updateRating(long eventId, long componentId, long sessionId, float rating) {
        BaseRateRequest request = new BaseRateRequest();
        request.setRating(rating);
        return sessionServiceSingle.flatMap(sessionService ->
                        sessionService.updateRatingJsonApi(eventId, componentId, sessionId, request).singleOrError())
                .flatMap(document -> {
                    Session session = getStoredSession(sessionId);
                    SessionExchange exchange = session.getSessionExchange();
                    // With no stored exchange, one is made from the answer's id; otherwise the
                    // stored exchange keeps its id and only its rating changes. Example: no
                    // exchange and an answer with id "12" and rating 4.5 give an exchange with id
                    // 12, this session's id and rating 4.5.
                    if (exchange == null) {
                        exchange = new SessionExchange();
                        exchange.setId(Long.parseLong(document.get().getId()));
                        exchange.setSessionId(sessionId);
                    }
                    exchange.setRating(document.get().getRating());
                    return storeSessionExchange(session, exchange);
                });
    }

    /**
     * The session's exchange is kept in its own table (the session does not store it): it is
     * stored there and handed back on the session.
     */
    private static Single<Session> storeSessionExchange(Session session, SessionExchange exchange) {
        session.setSessionExchange(exchange);
        // The emitted session is the object passed in, not one read back, and the session row
        // itself is not written.
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(exchange).map(stored -> session);
    }

    /**
     * The stored session with its stored exchange. Fails when the session is not stored.
     */
    private static Session getStoredSession(long sessionId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return SessionHelper.updateSessionFromRealm(realm, RealmInteractorImpl.getAndCopyFromRealmById(realm, Session.class, sessionId));
        }
    }
}
