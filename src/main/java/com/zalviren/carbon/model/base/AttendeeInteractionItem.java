package com.zalviren.carbon.model.base;

/**
 * The session, live stream or item a stream belongs to, as the players see it.
 */
public interface AttendeeInteractionItem {

    Long getEventId();

    long getInteractorId();

    long getInteractorComponentId();

    String getInteractorTitle();
}
