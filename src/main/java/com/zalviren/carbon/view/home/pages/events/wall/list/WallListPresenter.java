/*
 * Lists the calls the wall list screen makes on its presenter. It covers the paginated list
 * lifecycle from BaseListFragmentPresenter and starting the load for an event and component. It
 * also covers per-post and per-profile actions: liking, reporting, deleting, connecting and
 * contacting attendees.
 */
package com.zalviren.carbon.view.home.pages.events.wall.list;

import com.zalviren.carbon.model.entity.Post;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public interface WallListPresenter extends BaseListFragmentPresenter {
    @Override
    void attachView(BaseView baseView, CompositeDisposable compositeDisposable);

    @Override
    void detachView(boolean retainInstance);

    @Override
    void loadMore();

    @Override
    boolean isMoreDataFinished();

    void executePaginatedList();

    int getPageCount();

    void refresh();

    void initItemList();

    /**
     * WallListFragment calls this from onViewCreated with the ids set through its Builder.
     */
    void executeWallPostList(long inputEventId, long inputComponentId);

    void updateLikeStatus(Post post);

    void reportPost(Post post);

    void activityBackPressDelayed();

    void addConnection(long userId);

    void removeConnection(long userId);

    void contactAttendee(long eventId, long attendeeId, String message);

    void openMeWithEdit();

    void deletePost(Post post);
}
