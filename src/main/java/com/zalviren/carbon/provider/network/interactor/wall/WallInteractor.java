/*
 * Declares the network operations of an event's wall component. Each operation is addressed by
 * event id and component id, and every one except createPost also takes a post id. Creating a
 * post, deleting a comment, posting a comment and changing a like all answer with a Post. Deleting
 * or reporting a post only completes. The comment list and the liker list come one page at a time,
 * each page wrapped in a PaginationHolder.
 */
package com.zalviren.carbon.provider.network.interactor.wall;

import com.zalviren.carbon.model.entity.Comment;
import com.zalviren.carbon.model.entity.MiniAttendee;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface WallInteractor {

    Single<Post> createPost(long eventId, long componentId, String caption, String profileUrl);

    Single<Post> deleteComment(long eventId, long componentId, long postId, long commentId);

    Completable deletePost(long eventId, long componentId, long postId);

    /**
     * id is the paging suffix (e.g. "?last_id=12"), empty for the first page; willRemove drops the
     * stored list before the page is saved.
     */
    Single<PaginationHolder<List<Comment>>> getCommentListPage(boolean willRemove, String id, long eventId,
                                                              long componentId, long postId);

    Single<PaginationHolder<List<MiniAttendee>>> getLikerListPage(boolean willRemove, String id, long eventId,
                                                                 long componentId, long postId);

    Single<Post> postComment(long eventId, long componentId, long postId, String notes);

    Completable reportPost(long eventId, long componentId, long postId);

    Single<Post> updateLikeStatus(long eventId, long componentId, long postId, boolean isLiked);
}
