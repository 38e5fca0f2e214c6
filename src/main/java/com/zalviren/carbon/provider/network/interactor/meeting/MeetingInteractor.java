package com.zalviren.carbon.provider.network.interactor.meeting;

import com.zalviren.carbon.model.entity.Meeting;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

/**
 * Meetings between attendees.
 */
public interface MeetingInteractor {

    /**
     * My meetings from the server, stored.
     */
    Single<List<Meeting>> getUserMeetings();
}
