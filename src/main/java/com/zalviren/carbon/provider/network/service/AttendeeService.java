/*
 * Retrofit contract for event-scoped attendee calls: posting a contact request to one attendee,
 * and fetching the filter list for an event's attendees.
 */
package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.model.entity.jsonapi.AttendeeFilterJsonApi;
import com.zalviren.carbon.model.request.ContactRequest;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonBaseDocumentResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AttendeeService {

    /**
     * Both ids are path segments; the parameter named accountId fills {attendee_id}.
     */
    @POST("v1/events/{event_id}/attendees/{attendee_id}/contact")
    Observable<CarbonBaseDocumentResponse> contactAttendee(@Path("event_id") long eventId,
                                                           @Path("attendee_id") long accountId,
                                                           @Body ContactRequest request);

    /**
     * Returns an array document of filter entries for the given event id.
     */
    @GET("v1/events/{event_id}/attendees/filters")
    Observable<CarbonArrayDocument<AttendeeFilterJsonApi>> getAttendeeComponentFilter(@Path("event_id") long eventId);

}
