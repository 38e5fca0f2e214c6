package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.AnnouncementListQuery;
import com.apollographql.apollo.api.Response;

import io.reactivex.rxjava3.core.Single;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The GraphQL endpoint, reached through the REST client: the operation goes out as Apollo composes
 * it and the answer is parsed by the operation itself.
 */
public interface AnnouncementGraphQlService {

    @POST("graphql")
    Single<ResponseBody> postOperation(@Body RequestBody body);

    default Single<Response<AnnouncementListQuery.Data>> getAnnouncementList(long eventId) {
        AnnouncementListQuery query = new AnnouncementListQuery(String.valueOf(eventId));
        return postOperation(RequestBody.create(query.composeRequestBody(), MediaType.get("application/json")))
                .map(body -> {
                    try (ResponseBody responseBody = body) {
                        return query.parse(responseBody.source());
                    }
                });
    }
}
