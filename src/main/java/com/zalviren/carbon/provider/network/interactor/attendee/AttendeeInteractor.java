package com.zalviren.carbon.provider.network.interactor.attendee;

import com.zalviren.carbon.model.entity.jsonapi.AttendeeFilterJsonApi;
import com.zalviren.carbon.model.response.CarbonArrayDocument;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface AttendeeInteractor {

    /**
     * Sends a contact message to an attendee of the event.
     */
    Completable contact(long eventId, long attendeeId, String message);

    /**
     * The group filters of the event's attendee list, with the favourite count in the meta.
     */
    Single<CarbonArrayDocument<AttendeeFilterJsonApi>> getAttendeeComponentFilterList(long eventId);
}
