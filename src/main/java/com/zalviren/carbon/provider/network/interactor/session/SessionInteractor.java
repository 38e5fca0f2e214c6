package com.zalviren.carbon.provider.network.interactor.session;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.Session;

import io.reactivex.rxjava3.core.Single;

public interface SessionInteractor {

    /**
     * Joins or leaves a session (with the reminder in minutes when joining) and returns the stored
     * session updated. A refused join fails with OnPurposeException whose data is the session
     * (closed, full) or a ConflictedSessionHolder (overlapping joined sessions).
     */
    Single<Session> updateJoinStatusJsonApi(long eventId, long componentId, long sessionId, boolean join,
                                           @Nullable Integer reminder);

    /**
     * Changes a joined session's reminder (minutes before its start) and returns the stored
     * session updated, its alarm set or deleted as the answer says.
     */
    Single<Session> updateReminder(long eventId, long componentId, long sessionId, int reminder);

    Single<Session> updateNote(long eventId, long componentId, long sessionId, String note);

    Single<Session> updateRating(long eventId, long componentId, long sessionId, float rating);
}
