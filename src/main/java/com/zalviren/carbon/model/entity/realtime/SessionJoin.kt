package com.zalviren.carbon.model.entity.realtime

/**
 * The new attendee count of session id.
 */
open class SessionJoin : RealTime() {
    var attendeeCount: Long = 0
}
