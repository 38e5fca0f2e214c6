package com.zalviren.carbon.provider.helper

import com.google.firebase.database.DatabaseReference

/**
 * Realtime Database place of a stream's Q&A questions.
 */
object QAHelper {

    /**
     * The questions of a session (which wins) or of a live stream of the component, next to its
     * polls: [eventId]/components/[componentId]/sessions/[sessionId]/questions. Null when neither id
     * is given.
     */
    @JvmStatic
    fun getQaListDatabaseReference(
        eventDependentReference: DatabaseReference,
        eventId: Long,
        componentId: Long,
        sessionId: Long?,
        liveStreamId: Long?
    ): DatabaseReference? = PollingHelper.getStreamReference(eventDependentReference, eventId, componentId, sessionId, liveStreamId)
        ?.child("questions")
}
