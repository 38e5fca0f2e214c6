/*
 * Defines the calls the comment list fragment makes: loading a post's comments, refreshing and
 * paging, deleting a comment, and connection, contact or own-profile actions on a commenter.
 */
package com.zalviren.carbon.view.home.pages.events.wall.comment;

import com.zalviren.carbon.model.entity.Comment;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public interface CommentListPresenter extends BaseListFragmentPresenter {

    @Override
    void detachView(boolean viewEntered);

    @Override
    void attachView(BaseView view, CompositeDisposable disposables);

    /**
     * The fragment calls this once from onViewCreated, with the ids it was built with or restored.
     */
    void executeCommentList(long eventId, long componentId, long postId);

    void addConnection(long userId);

    void removeConnection(long userId);

    void refresh();

    void contactAttendee(long eventId, long attendeeId, String message);

    void deleteComment(long eventId, Comment comment);

    void initItemList();

    @Override
    void loadMore();

    void executePaginatedList();

    void activityBackPressDelayed();

    @Override
    boolean isMoreDataFinished();

    int getPageCount();

    void openMeWithEdit();
}
