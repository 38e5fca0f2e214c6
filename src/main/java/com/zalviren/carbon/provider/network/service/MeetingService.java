/*
 * Declares Retrofit calls for meetings keyed by meeting id alone, with no event in the path. The
 * offer, list, read, cancel and respond calls each map to one HTTP request, returned as an RxJava
 * Observable that sends on subscription.
 */
package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.model.entity.jsonapi.MeetingJsonApi;
import com.zalviren.carbon.model.request.MeetingOfferRequest;
import com.zalviren.carbon.model.request.MeetingRespondRequest;
import com.zalviren.carbon.model.response.BaseResponse;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonObjectDocument;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MeetingService {
    @POST("v1/meetings/offer")
    Observable<CarbonObjectDocument<MeetingJsonApi>> offerMeeting(@Body MeetingOfferRequest body);

    @GET("v1/meetings")
    Observable<CarbonArrayDocument<MeetingJsonApi>> getUserMeetings();

    @GET("v1/meetings/{meeting_id}")
    Observable<CarbonObjectDocument<MeetingJsonApi>> getMeeting(@Path("meeting_id") long meetingId);

    /**
     * The only DELETE route in these services; its reply decodes as BaseResponse, not the document
     * types the other meeting calls use.
     */
    @DELETE("v1/meetings/{meeting_id}")
    Observable<BaseResponse> cancelMeeting(@Path("meeting_id") long meetingId);

    /**
     * Posts the response body to the meeting's respond sub-route and decodes the reply as a
     * meeting document.
     */
    @POST("v1/meetings/{meeting_id}/respond")
    Observable<CarbonObjectDocument<MeetingJsonApi>> respondMeeting(@Path("meeting_id") long meetingId, @Body MeetingRespondRequest body);
}
