/*
 * Declares the Retrofit endpoints for a wall component's posts: liking, reporting and commenting
 * on posts, deleting posts and comments, creating posts, and loading liker and comment lists. Post
 * and comment routes nest under v1/events/{event_id}/components/{component_id}/posts, with the
 * wallId argument filling the component_id segment. Each call returns an RxJava Observable of a
 * JSON:API document. The entity-typed calls return a post or comment, and the rest return the base
 * response.
 */
package com.zalviren.carbon.provider.network.service;

import com.zalviren.carbon.model.entity.jsonapi.CommentJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.MiniAttendeeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PostJsonApi;
import com.zalviren.carbon.model.request.CommentRequest;
import com.zalviren.carbon.model.request.LikeRequest;
import com.zalviren.carbon.model.request.PostCreateRequest;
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

public interface WallService {

    /**
     * The reply is typed as a post document rather than a like entity.
     */
    @POST("v1/events/{event_id}/components/{component_id}/posts/{post_id}/likes")
    Observable<CarbonObjectDocument<PostJsonApi>> updateLikeStatusJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long wallId,
            @Path("post_id") long postId,
            @Body LikeRequest request);

    /**
     * Sends no body; the report is made only by POSTing to the post's reports collection.
     */
    @POST("v1/events/{event_id}/components/{component_id}/posts/{post_id}/reports")
    Observable<CarbonBaseDocumentResponse> reportPostJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long wallId,
            @Path("post_id") long postId);

    @POST("v1/events/{event_id}/components/{component_id}/posts/{post_id}/comments")
    Observable<CarbonObjectDocument<CommentJsonApi>> postCommentJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long wallId,
            @Path("post_id") long postId,
            @Body CommentRequest request);

    /**
     * Deleting a post returns only the base document.
     */
    @DELETE("v1/events/{event_id}/components/{component_id}/posts/{post_id}")
    Observable<CarbonBaseDocumentResponse> deletePostJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long wallId,
            @Path("post_id") long postId);

    /**
     * Deleting a comment returns a post document, not a comment.
     */
    @DELETE("v1/events/{event_id}/components/{component_id}/posts/{post_id}/comments/{comment_id}")
    Observable<CarbonObjectDocument<PostJsonApi>> deleteCommentJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long wallId,
            @Path("post_id") long postId,
            @Path("comment_id") long commentId);

    @GET
    Observable<CarbonArrayDocument<MiniAttendeeJsonApi>> getLikerListJsonApi(@Url String url);

    @GET
    Observable<CarbonArrayDocument<CommentJsonApi>> getCommentListJsonApi(@Url String url);

    /**
     * Creation posts to the posts collection itself, so there is no post_id segment.
     */
    @POST("v1/events/{event_id}/components/{component_id}/posts")
    Observable<CarbonObjectDocument<PostJsonApi>> createPostJsonApi(
            @Path("event_id") long eventId,
            @Path("component_id") long wallId,
            @Body PostCreateRequest request);
}
