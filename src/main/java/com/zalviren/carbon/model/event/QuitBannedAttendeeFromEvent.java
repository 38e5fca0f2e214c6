/*
 * Carries the id of one event as a long, set once at construction.
 */
package com.zalviren.carbon.model.event;

public class QuitBannedAttendeeFromEvent {

    private final long eventId;

    public QuitBannedAttendeeFromEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }
}
