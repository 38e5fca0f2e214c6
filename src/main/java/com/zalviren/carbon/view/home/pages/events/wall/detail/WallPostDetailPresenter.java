/*
 * Actions on a single wall post and its author; WallPostDetailPresenterImpl implements them.
 */
package com.zalviren.carbon.view.home.pages.events.wall.detail;

import com.zalviren.carbon.model.entity.Post;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;

/**
 * Called by WallPostDetailToolbarFragment with the event of the post it shows.
 */
public interface WallPostDetailPresenter extends BaseToolbarFragmentPresenter {

    /**
     * Same as the three-argument form with isRefresh false: the screen shows its loading state and
     * is set up from the answer.
     */
    void fetchPost(long eventId, long postId);

    void fetchPost(long eventId, long postId, boolean isRefresh);

    void updateLikeStatus(long eventId, Post post);

    void postComment(long eventId, Post post, String comment);

    void reportPost(long eventId, Post post);

    void deletePost(long eventId, Post post);

    void addConnection(long userId);

    void removeConnection(long userId);

    void contactAttendee(long eventId, long attendeeId, String message);

    void openMeWithEdit();
}
