/*
 * Declares the Retrofit endpoints for the account lifecycle: login, logout, the continue step,
 * login method lookup, password reset, and creating, updating, reading and deleting users. It also
 * covers profile edits, the terms-of-service version, and SSO and custom token requests. Calls
 * that read an entity are typed to a single-object JSON:API document. Logout, password reset,
 * deletion and both token requests return only the base response document.
 */
package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.model.entity.jsonapi.ContinueJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.LoginMethodJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.ProfileJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.TermsVersionJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.UserJsonApi;
import com.zalviren.carbon.model.request.ContinueRequest;
import com.zalviren.carbon.model.request.CreateUserRequest;
import com.zalviren.carbon.model.request.CustomTokenRequest;
import com.zalviren.carbon.model.request.ForgotPasswordRequest;
import com.zalviren.carbon.model.request.LoginRequest;
import com.zalviren.carbon.model.request.SSOTokenRequest;
import com.zalviren.carbon.model.request.TermsUserVersionRequest;
import com.zalviren.carbon.model.request.UpdateProfileRequest;
import com.zalviren.carbon.model.request.UpdateUserRequest;
import com.zalviren.carbon.model.response.CarbonBaseDocumentResponse;
import com.zalviren.carbon.model.response.CarbonObjectDocument;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UserService {

    @POST("v1/users/login")
    Observable<CarbonObjectDocument<UserJsonApi>> login(@Body LoginRequest loginRequest);

    @POST("v1/users/logout")
    Observable<CarbonBaseDocumentResponse> logout();

    @POST("v1/users/continue")
    Observable<CarbonObjectDocument<ContinueJsonApi>> continueUser(@Body ContinueRequest continueRequest);

    @GET("v1/users/login_method")
    Observable<CarbonObjectDocument<LoginMethodJsonApi>> getLoginMethod();

    @POST("v1/users/forgot_password")
    Observable<CarbonBaseDocumentResponse> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    @POST("v1/users")
    Observable<CarbonObjectDocument<UserJsonApi>> createUser(@Body CreateUserRequest createUserRequest);

    /**
     * PATCH sends whatever UpdateUserRequest serializes to the user resource; for example, userId
     * 7 gives v1/users/7.
     */
    @PATCH("v1/users/{id}")
    Observable<CarbonObjectDocument<UserJsonApi>> updateUser(@Path("id") long userId, @Body UpdateUserRequest updateUserRequest);

    @DELETE("v1/users/{id}")
    Observable<CarbonBaseDocumentResponse> deleteUser(@Path("id") long userId);

    /**
     * Reads the current user through the fixed me path, so unlike getUser it needs no id.
     */
    @GET("v1/users/me")
    Observable<CarbonObjectDocument<UserJsonApi>> getMyself();

    @GET("v1/users/{id}")
    Observable<CarbonObjectDocument<UserJsonApi>> getUser(@Path("id") long userId);

    /**
     * Profiles are addressed by their own id under v1/profiles, not by the user id.
     */
    @PATCH("v1/profiles/{id}")
    Observable<CarbonObjectDocument<ProfileJsonApi>> updateProfile(@Path("id") long profileId, @Body UpdateProfileRequest updateProfileRequest);

    /**
     * The same v1/users/tos path serves both setting the accepted terms version with PUT and
     * reading it with GET.
     */
    @PUT("v1/users/tos")
    Observable<CarbonObjectDocument<TermsVersionJsonApi>> setUserTermsVersion(@Body TermsUserVersionRequest request);

    @GET("v1/users/tos")
    Observable<CarbonObjectDocument<TermsVersionJsonApi>> getUserTermsVersion();

    /**
     * Both token calls are typed to the base document, so this declaration maps no token into a
     * typed entity.
     */
    @POST("v1/users/sso_token")
    Observable<CarbonBaseDocumentResponse> getSSOToken(@Body SSOTokenRequest ssoTokenRequest);

    @POST("v1/users/custom_token")
    Observable<CarbonBaseDocumentResponse> getCustomToken(@Body CustomTokenRequest customTokenRequest);
}
