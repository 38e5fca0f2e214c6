/*
 * Carries one event id as a primitive long, fixed at construction.
 */
package com.zalviren.carbon.model.event;

public class OpenEventLandingFromConnectionEvent {

    private final long eventId;

    public OpenEventLandingFromConnectionEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }
}
