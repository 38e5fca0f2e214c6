/*
 * Declares Retrofit calls that change per-item state under an event component's item path. Each is
 * a POST returning an RxJava Observable that sends the request on subscription. The note, rating
 * and bookmark calls send a body and decode a typed reply, while the contact call sends only ids
 * and decodes the base document.
 */
package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.model.entity.jsonapi.ItemExchangeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.ItemExchangeRateJsonApi;
import com.zalviren.carbon.model.request.BaseBookmarkRequest;
import com.zalviren.carbon.model.request.BaseNoteRequest;
import com.zalviren.carbon.model.request.BaseRateRequest;
import com.zalviren.carbon.model.response.CarbonBaseDocumentResponse;
import com.zalviren.carbon.model.response.CarbonObjectDocument;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ItemService {
    /**
     * Note and bookmark replies decode as ItemExchangeJsonApi, the same type one of EventService's
     * attendee_specific calls returns as a list.
     */
    @POST("v1/events/{event_id}/components/{component_id}/items/{item_id}/note")
    Observable<CarbonObjectDocument<ItemExchangeJsonApi>> updateNoteJsonApi(@Path("event_id") long eventId,
                                                              @Path("component_id") long componentId,
                                                              @Path("item_id") long itemId,
                                                              @Body BaseNoteRequest body);

    /**
     * The rating reply uses its own ItemExchangeRateJsonApi type rather than the exchange type
     * returned by the note and bookmark calls.
     */
    @POST("v1/events/{event_id}/components/{component_id}/items/{item_id}/rate")
    Observable<CarbonObjectDocument<ItemExchangeRateJsonApi>> updateRatingJsonApi(@Path("event_id") long eventId,
                                                          @Path("component_id") long componentId,
                                                          @Path("item_id") long itemId,
                                                          @Body BaseRateRequest body);

    @POST("v1/events/{event_id}/components/{component_id}/items/{item_id}/bookmark")
    Observable<CarbonObjectDocument<ItemExchangeJsonApi>> updateBookmarkStatusJsonApi(@Path("event_id") long eventId,
                                                                @Path("component_id") long componentId,
                                                                @Path("item_id") long itemId,
                                                                @Body BaseBookmarkRequest body);

    /**
     * Sends no body: the event, component and item ids in the path are the whole request.
     */
    @POST("v1/events/{event_id}/components/{component_id}/items/{item_id}/contact")
    Observable<CarbonBaseDocumentResponse> itemContactJsonApi(@Path("event_id") long eventId,
                                        @Path("component_id") long componentId,
                                        @Path("item_id") long itemId);
}
