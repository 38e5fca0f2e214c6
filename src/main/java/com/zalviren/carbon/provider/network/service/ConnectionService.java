/*
 * Retrofit contract for the user's connections: listing, fetching, adding and removing them,
 * setting a note or bookmark on one, and requesting an export. Each call returns an RxJava
 * Observable of a document wrapper. Only the list call takes a caller-built URL instead of a fixed
 * path.
 */
package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.model.entity.jsonapi.ConnectionJsonApi;
import com.zalviren.carbon.model.request.AddConnectionRequest;
import com.zalviren.carbon.model.request.BaseBookmarkRequest;
import com.zalviren.carbon.model.request.BaseNoteRequest;
import com.zalviren.carbon.model.request.ExportConnectionRequest;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonBaseDocumentResponse;
import com.zalviren.carbon.model.response.CarbonObjectDocument;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ConnectionService {

    @GET
    Observable<CarbonArrayDocument<ConnectionJsonApi>> getConnectionListJsonApi(@Url String url);

    /**
     * Fetch and delete address a connection by user id, while the note and bookmark calls below
     * use a connection id.
     */
    @GET("v1/connections/{user_id}")
    Observable<CarbonObjectDocument<ConnectionJsonApi>> getConnectionJsonApi(@Path("user_id") long userId);

    @POST("v1/connections")
    Observable<CarbonObjectDocument<ConnectionJsonApi>> addConnectionJsonApi(@Body AddConnectionRequest request);

    @DELETE("v1/connections/{user_id}")
    Observable<CarbonBaseDocumentResponse> removeConnectionJsonApi(@Path("user_id") long userId);

    /**
     * Note and bookmark updates are POSTs that return the updated connection document.
     */
    @POST("v1/connections/{connection_id}/note")
    Observable<CarbonObjectDocument<ConnectionJsonApi>> updateNoteJsonApi(@Path("connection_id") long connectionId, @Body BaseNoteRequest request);

    @POST("v1/connections/{connection_id}/bookmark")
    Observable<CarbonObjectDocument<ConnectionJsonApi>> updateBookmarkJsonApi(@Path("connection_id") long connectionId, @Body BaseBookmarkRequest request);

    /**
     * Export returns only the base document, with no connection data in it.
     */
    @POST("v1/connections/export")
    Observable<CarbonBaseDocumentResponse> exportConnectionsJsonApi(@Body ExportConnectionRequest request);

}
