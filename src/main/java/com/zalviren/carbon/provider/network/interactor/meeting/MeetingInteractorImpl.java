/*
 * Fetches the user's meetings from the meeting service, converts the answer document into a list
 * of Meeting entities and writes them to Realm, emitting the result of that write.
 */
package com.zalviren.carbon.provider.network.interactor.meeting;

import com.zalviren.carbon.model.entity.Meeting;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.service.MeetingService;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

public class MeetingInteractorImpl implements MeetingInteractor {

    private final Single<MeetingService> meetingServiceSingle;

    public MeetingInteractorImpl(Single<MeetingService> meetingServiceSingle) {
        this.meetingServiceSingle = meetingServiceSingle;
    }

    @Override
    public Single<List<Meeting>> getUserMeetings() {
        // Unlike the item actions, there is no observeOn here, so the list arrives on whatever
        // thread the Realm write emits on.
        return meetingServiceSingle
                .flatMap(meetingService -> meetingService.getUserMeetings().singleOrError())
                .map(Meeting::fromJsonApi)
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }
}
