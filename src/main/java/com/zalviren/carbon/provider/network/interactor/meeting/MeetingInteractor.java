package com.zalviren.carbon.provider.network.interactor.meeting;

/**
 * Meetings between attendees; the screens built so far call nothing on it.
 */
public interface MeetingInteractor {
}
