/*
 * Holds a single event id, a long fixed at construction with no setter.
 */
package com.zalviren.carbon.model.event;

public class OpenEventLandingInHomeActivityEvent {

    private final long eventId;

    public OpenEventLandingInHomeActivityEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }
}
