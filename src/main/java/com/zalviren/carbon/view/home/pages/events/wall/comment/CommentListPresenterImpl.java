/*
 * Loads a post's comments for the comment list page by page and runs actions on them through
 * WallInteractor and WallProfileActions. executeCommentList must come first: it stores eventId,
 * componentId and postId, which every later request reads, and starts again from the first page;
 * executePaginatedList then asks for the following one. Each request's Disposable is handed to the
 * base presenter through add().
 */
package com.zalviren.carbon.view.home.pages.events.wall.comment;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Comment;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.event.UpdatePostItemEvent;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.view.home.pages.events.wall.WallProfileActions;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

/**
 * The comments of one post, page by page (each page follows the previous page's next link);
 * deleting one of mine, and the actions on a comment's author.
 */
public class CommentListPresenterImpl extends BasePaginatedListFragmentPresenterImpl<Comment, CommentListView> implements CommentListPresenter {

    private final WallInteractor wallInteractor;
    private final WallProfileActions profileActions;

    /**
     * All 0 until executeCommentList; while any is 0, getLoadMoreTask returns empty pages.
     */
    private long eventId;
    private long componentId;
    private long postId;

    public CommentListPresenterImpl(WallInteractor wallInteractor, ConnectionInteractor connectionInteractor,
                                    AttendeeInteractor attendeeInteractor) {
        this.wallInteractor = wallInteractor;
        this.profileActions = new WallProfileActions(connectionInteractor, attendeeInteractor);
    }

    @Override
    public void executeCommentList(long eventId, long componentId, long postId) {
        this.eventId = eventId;
        this.componentId = componentId;
        this.postId = postId;
        refresh();
    }

    @Override
    public void executePaginatedList() {
        // loadMore takes its request from getLoadMoreTask below.
        loadMore();
    }

    /**
     * Until the ids are known (attachView loads before executeCommentList gives them) a page is
     * empty and no request is made. The first page replaces the post's stored comments.
     */
    @Override
    protected Single<ArrayList<Comment>> getLoadMoreTask() {
        // Runs at subscription, so it reads the link stored after the previous page; a missing
        // link becomes "", and an empty query is sent as the first page, e.g. null → "" →
        // first-page flag true.
        return Single.fromCallable(() -> {
                    String dynamicUrl = getDynamicUrl();
                    return dynamicUrl != null ? dynamicUrl : "";
                })
                .flatMap(query -> {
                    // Negative ids count as missing too.
                    if (eventId > 0 && componentId > 0 && postId > 0) {
                        return wallInteractor.getCommentListPage(!TextUtilsFrame.isNotEmpty(query), query, eventId, componentId, postId)
                                .flatMap(this::handlePaginationData);
                    }
                    return Single.just(new ArrayList<>());
                });
    }

    /**
     * The comment leaves the list once the backend has deleted it; the updated post goes on the
     * event bus for the post's counters.
     */
    @Override
    public void deleteComment(long eventId, Comment comment) {
        // Deletes with this presenter's componentId and postId but the eventId passed in.
        add(wallInteractor.deleteComment(eventId, componentId, postId, comment.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<Post>(view, true) {
                    @Override
                    public void onSuccess(Post post) {
                        super.onSuccess(post);
                        // The second argument true removes the comment from the list
                        // (CommentListView names it remove).
                        view.updateItem(comment, true);
                        eventBusManager.post(new UpdatePostItemEvent(post));
                    }
                }));
    }

    @Override
    public void addConnection(long userId) {
        add(profileActions.addConnection(view, userId));
    }

    @Override
    public void removeConnection(long userId) {
        // Shown when there was no stored connection and the attendee's local state could not be
        // changed.
        add(profileActions.removeConnection(view, userId, () -> view.showSnackbarError(R.string.please_try_again)));
    }

    @Override
    public void contactAttendee(long eventId, long attendeeId, String message) {
        add(profileActions.contactAttendee(view, eventId, attendeeId, message));
    }

    @Override
    public void openMeWithEdit() {
        // Outside HomeActivity, goToHome runs first and the Me page opens 750 ms later.
        add(profileActions.openMeWithEdit(view, view.getBaseActivity(), view::goToHome));
    }

    /**
     * WallProfileActions returns null when no request was started, so only real Disposables are
     * kept.
     */
    private void add(Disposable disposable) {
        if (disposable != null) {
            addDisposable(disposable);
        }
    }
}
