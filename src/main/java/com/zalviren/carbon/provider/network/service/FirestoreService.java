package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.model.entity.jsonapi.MiniAttendeeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.UserJsonApi;
import com.zalviren.carbon.model.response.CarbonArrayDocument;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Profiles of the chat partners the Firestore conversations name; the caller builds the whole
 * address (path and id filter).
 */
public interface FirestoreService {

    @GET
    Observable<CarbonArrayDocument<MiniAttendeeJsonApi>> getAttendeeUserList(@Url String url);

    @GET
    Observable<CarbonArrayDocument<UserJsonApi>> getUserList(@Url String url);
}
