package com.zalviren.carbon.provider.helper

import com.google.firebase.database.DatabaseReference

/**
 * Realtime Database places of a stream's polls.
 */
object PollingHelper {

    /**
     * The polls of a session (which wins) or of a live stream of the component, below the
     * event-dependent reference, in the shape of the REST paths:
     * [eventId]/components/[componentId]/sessions/[sessionId]/polls. Null when neither id is given.
     */
    @JvmStatic
    fun getComponentPollingReference(
        eventDependentReference: DatabaseReference,
        eventId: Long,
        componentId: Long,
        sessionId: Long?,
        liveStreamId: Long?
    ): DatabaseReference? = getStreamReference(eventDependentReference, eventId, componentId, sessionId, liveStreamId)
        ?.child("polls")

    /**
     * [eventId]/components/[componentId]/sessions/[sessionId] or .../live_streams/[liveStreamId].
     */
    internal fun getStreamReference(
        eventDependentReference: DatabaseReference,
        eventId: Long,
        componentId: Long,
        sessionId: Long?,
        liveStreamId: Long?
    ): DatabaseReference? {
        val componentReference = eventDependentReference.child(eventId.toString())
            .child("components").child(componentId.toString())
        return when {
            sessionId != null -> componentReference.child("sessions").child(sessionId.toString())
            liveStreamId != null -> componentReference.child("live_streams").child(liveStreamId.toString())
            else -> null
        }
    }
}
