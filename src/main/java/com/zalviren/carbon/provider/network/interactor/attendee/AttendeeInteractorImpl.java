/*
 * Turns attendee calls into Rx chains over an AttendeeService Single that is resolved only on
 * subscription. Each call takes the one response of its service call, and fails if the service
 * emits none or more than one.
 */
package com.zalviren.carbon.provider.network.interactor.attendee;

import com.zalviren.carbon.model.entity.jsonapi.AttendeeFilterJsonApi;
import com.zalviren.carbon.model.request.ContactRequest;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.provider.network.service.AttendeeService;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public class AttendeeInteractorImpl implements AttendeeInteractor {

    private final Single<AttendeeService> attendeeServiceSingle;

    public AttendeeInteractorImpl(Single<AttendeeService> attendeeServiceSingle) {
        this.attendeeServiceSingle = attendeeServiceSingle;
    }

    /**
     * Only completion or failure reaches the caller, because ignoreElement discards the response
     * document.
     */
    @Override
    public Completable contact(long eventId, long attendeeId, String message) {
        // The request is built at subscription, so each subscription sends its own ContactRequest
        // carrying the message.
        return Single.fromCallable(() -> {
                    ContactRequest request = new ContactRequest();
                    request.setMessage(message);
                    return request;
                })
                .flatMap(request -> attendeeServiceSingle.flatMap(attendeeService ->
                        attendeeService.contactAttendee(eventId, attendeeId, request).singleOrError()))
                .ignoreElement();
    }

    @Override
    public Single<CarbonArrayDocument<AttendeeFilterJsonApi>> getAttendeeComponentFilterList(long eventId) {
        // The filter document passes through unchanged, with its meta intact for the caller.
        return attendeeServiceSingle
                .flatMap(attendeeService -> attendeeService.getAttendeeComponentFilter(eventId).singleOrError());
    }
}
