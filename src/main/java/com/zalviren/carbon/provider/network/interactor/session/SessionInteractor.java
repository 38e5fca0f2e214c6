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
}
