package com.zalviren.carbon.provider.network.interactor.session;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.ConflictedSessionHolder;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SessionExchange;
import com.zalviren.carbon.model.entity.jsonapi.SessionExchangeJoinJsonApi;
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
 * Joining and leaving sessions. A refused join answers with an error document: a conflict carries
 * the overlapping sessions in the error meta, any other refusal (closed, full) hands back the
 * stored session so the screen can redraw it.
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
        return Single.fromCallable(() -> {
                    JoinSessionRequest request = new JoinSessionRequest();
                    request.setJoin(join);
                    request.setReminder(reminder);
                    return request;
                })
                .flatMap(request -> sessionServiceSingle.flatMap(sessionService ->
                        sessionService.updateJoinStatusJsonApi(eventId, componentId, sessionId, request).singleOrError()))
                .flatMap(document -> {
                    Session session = getStoredSession(sessionId);
                    if (document.getFirstErrorMetaJsonApi() != null) {
                        OnPurposeException exception = new OnPurposeException(document.getRetCode(),
                                document.getRetTitle(), document.getRetMessage());
                        if (ReturnCodes.SESSION_CONFLICT_JSON_API.equals(document.getRetCode())) {
                            exception.setData(MoshiHelper.getInstance().getObjectFromJsonBuffer(
                                    document.getFirstErrorMetaJsonApi().getMeta(), ConflictedSessionHolder.class));
                        } else {
                            exception.setData(session);
                        }
                        return Single.error(exception);
                    }
                    // The join answer is the user's exchange on the session (attending, reminder).
                    SessionExchangeJoinJsonApi joined = document.get();
                    SessionExchange exchange = session.getSessionExchange() != null
                            ? session.getSessionExchange() : new SessionExchange();
                    exchange.setId(Long.parseLong(joined.getId()));
                    exchange.setSessionId(sessionId);
                    exchange.setAttending(Boolean.TRUE.equals(joined.isAttending()));
                    if (joined.getReminderTime() != null) exchange.setReminderTime(joined.getReminderTime());
                    session.setSessionExchange(exchange);
                    session.setJoining(false);
                    // the stored session's reminder follows the answer: set (its alarm) or deleted
                    return RealmInteractorImpl.copyToRealmOrUpdateAsync(session)
                            .flatMap(stored -> SessionHelper.handleSessionReminder(stored, stored.getSessionExchange()).toSingleDefault(stored));
                });
    }

    /**
     * Fails when the session is not stored.
     */
    private static Session getStoredSession(long sessionId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return RealmInteractorImpl.getAndCopyFromRealmById(realm, Session.class, sessionId);
        }
    }
}
