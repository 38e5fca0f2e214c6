package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.AnnouncementListQuery;
import com.apollographql.apollo.api.Response;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The event's announcements; an answer without data fails with the first GraphQL error.
     */
    default Single<List<AnnouncementListQuery.Node>> getAnnouncementList(long eventId) {
        AnnouncementListQuery query = new AnnouncementListQuery(String.valueOf(eventId));
        return postOperation(RequestBody.create(query.composeRequestBody(), MediaType.get("application/json")))
                .map(body -> {
                    Response<AnnouncementListQuery.Data> response;
                    try (ResponseBody responseBody = body) {
                        response = query.parse(responseBody.source());
                    }
                    AnnouncementListQuery.Data data = response.getData();
                    if (data == null) {
                        throw new IllegalStateException(response.hasErrors()
                                ? response.getErrors().get(0).getMessage() : "No data");
                    }
                    List<AnnouncementListQuery.Node> nodes = new ArrayList<>();
                    if (data.getAnnouncements() != null && data.getAnnouncements().getNodes() != null) {
                        for (AnnouncementListQuery.Node node : data.getAnnouncements().getNodes()) {
                            if (node != null) nodes.add(node);
                        }
                    }
                    return nodes;
                });
    }
}
