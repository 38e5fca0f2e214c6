/*
 * Retrofit contract for account create, read, update and delete under v1/accounts. Each call
 * returns an RxJava Observable of a document wrapper: single-item calls wrap AccountJsonApi, the
 * list call wraps an array of them, and delete yields only the base document.
 */
package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.entity.jsonapi.AccountJsonApi;
import com.zalviren.carbon.model.request.BaseAccountRequest;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonBaseDocumentResponse;
import com.zalviren.carbon.model.response.CarbonObjectDocument;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AccountService {

    @GET("v1/accounts/{id}")
    Observable<CarbonObjectDocument<AccountJsonApi>> getAccount(@Path("id") long id);

    @GET("v1/accounts")
    Observable<CarbonArrayDocument<AccountJsonApi>> getAccountList();

    @POST("v1/accounts")
    Observable<CarbonObjectDocument<AccountJsonApi>> addAccount(@Body BaseAccountRequest request);

    /**
     * Delete returns only the base document, with no account payload.
     */
    @DELETE("v1/accounts/{id}")
    Observable<CarbonBaseDocumentResponse> deleteAccount(@Path("id") long accountId);

    /**
     * The id fills the {id} segment; the body is an Account entity, unlike addAccount, which sends
     * a BaseAccountRequest.
     */
    @PATCH("v1/accounts/{id}")
    Observable<CarbonObjectDocument<AccountJsonApi>> updateAccount(@Path("id") long accountId, @Body Account request);
}
