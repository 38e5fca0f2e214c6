/*
 * executeWallPostList records the event and component ids, then refreshes. Each page comes from
 * getLoadMoreTask, which uses those ids and a last-id cursor stored as the dynamic URL.
 * fillItemList and addItemList keep a private posts copy in step with the list given to the base
 * class. Likes, reports, deletes and event-bus updates change that copy, then notify the view.
 * Network results are observed on the main thread, and the three subscribers move their view work
 * there through runOnMainThread. Connection and profile actions go to a WallProfileActions built
 * in the constructor.
 */
package com.zalviren.carbon.view.home.pages.events.wall.list;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.jsonapi.LinkJsonApi;
import com.zalviren.carbon.model.event.OpenPostDetailEvent;
import com.zalviren.carbon.model.event.UpdatePostItemEvent;
import com.zalviren.carbon.model.event.UpdatePostListEvent;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractorImpl;
import com.zalviren.carbon.view.home.pages.events.wall.WallProfileActions;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragmentPresenterImpl;
import com.google.common.eventbus.Subscribe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * The wall of one component: pages of posts newest first (the next page starts after the last
 * post shown), like/unlike, report, delete, and the connection actions on a post's author. A
 * newer post stored by a realtime update offers the "load new items" banner.
 */
public class WallListPresenterImpl extends BasePaginatedListFragmentPresenterImpl<Post, WallListView> implements WallListPresenter {

    private final EventInteractor eventInteractor;
    private final WallInteractor wallInteractor;
    /**
     * Built here from the connection and attendee interactors, not injected; the four profile
     * methods below delegate to it.
     */
    private final WallProfileActions profileActions;

    /**
     * eventId and componentId stay 0 until executeWallPostList sets them; getLoadMoreTask and the
     * event filters rely on componentId.
     */
    private long eventId;
    private long componentId;
    /**
     * The posts shown, in the order given, so index 0 is the top (newest) post compared against in
     * the banner check.
     */
    private final List<Post> posts = new ArrayList<>();

    public WallListPresenterImpl(EventInteractor eventInteractor, WallInteractor wallInteractor,
                                 ConnectionInteractor connectionInteractor, AttendeeInteractor attendeeInteractor) {
        this.eventInteractor = eventInteractor;
        this.wallInteractor = wallInteractor;
        this.profileActions = new WallProfileActions(connectionInteractor, attendeeInteractor);
    }

    @Override
    public void executeWallPostList(long inputEventId, long inputComponentId) {
        Logger.d(TAG, "executeWallPostList() called with: eventId = [" + inputEventId + "], componentId = [" + inputComponentId + "]");
        // The ids are stored before refresh() so that the first page request already sees them.
        eventId = inputEventId;
        componentId = inputComponentId;
        refresh();
    }

    @Override
    public void executePaginatedList() {
        loadMore();
    }

    /**
     * Until the ids are known (attachView loads before executeWallPostList gives them) a page is
     * empty and no request is made.
     */
    @Override
    protected Single<ArrayList<Post>> getLoadMoreTask() {
        // fromCallable reads the cursor at subscription time, so every load uses the latest one. A
        // null cursor is turned into an empty query because RxJava would fail on a null result.
        return Single.fromCallable(() -> {
                    String dynamicUrl = getDynamicUrl();
                    return dynamicUrl != null ? dynamicUrl : "";
                })
                .flatMap(query -> {
                    // With either id still 0, the page is an empty list and the interactor is
                    // never called.
                    if (eventId > 0 && componentId > 0) {
                        return eventInteractor.getPostList(query, eventId, componentId).map(holder -> {
                            ArrayList<Post> page = new ArrayList<>(holder.getItemList());
                            LinkJsonApi links = holder.getLinkJsonApi();
                            // A next page needs a links object, a non-empty next link and a
                            // non-empty page. The page check also keeps page.get(size - 1) from
                            // failing on an empty page. Example: page ids 90, 85, 80 plus a next
                            // link give a cursor of KEY_DYNAMIC_LAST_ID followed by 80; otherwise
                            // the cursor is set to null.
                            boolean hasNext = links != null && TextUtilsFrame.isNotEmpty(links.getNext()) && !page.isEmpty();
                            setDynamicUrl(hasNext ? WallInteractorImpl.KEY_DYNAMIC_LAST_ID + page.get(page.size() - 1).getId() : null);
                            return page;
                        });
                    }
                    return Single.just(new ArrayList<>());
                });
    }

    @Override
    protected void fillItemList(ArrayList<Post> list) {
        // A full reload replaces the copy and hides the banner, since the list now holds the
        // latest posts.
        posts.clear();
        posts.addAll(list);
        view.updateLoadNewItemsVisibility(false);
        super.fillItemList(list);
    }

    @Override
    protected void addItemList(ArrayList<Post> list) {
        // A further page is appended, so posts keeps the same order as the list.
        posts.addAll(list);
        super.addItemList(list);
    }

    @Override
    public void updateLikeStatus(Post post) {
        // Asks for the opposite of the post's current liked flag. The returned post updates the
        // row's flags and counters on the main thread.
        addDisposable(wallInteractor.updateLikeStatus(eventId, componentId, post.getId(), !post.isLiked())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<Post>(view, true) {
                    @Override
                    public void onSuccess(Post updated) {
                        super.onSuccess(updated);
                        updatePost(updated);
                    }
                }));
    }

    @Override
    public void reportPost(Post post) {
        // A report that succeeds also removes the post from this wall, as a delete does.
        addDisposable(wallInteractor.reportPost(eventId, componentId, post.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        removePost(post);
                    }
                }));
    }

    @Override
    public void deletePost(Post post) {
        addDisposable(wallInteractor.deletePost(eventId, componentId, post.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        removePost(post);
                    }
                }));
    }

    @Override
    public void addConnection(long userId) {
        // The delegated actions may return null; add() drops that case.
        add(profileActions.addConnection(view, userId));
    }

    @Override
    public void removeConnection(long userId) {
        // removeConnection is given a callback that shows the please-try-again snackbar.
        add(profileActions.removeConnection(view, userId, () -> view.showSnackbarError(R.string.please_try_again)));
    }

    @Override
    public void contactAttendee(long eventId, long attendeeId, String message) {
        add(profileActions.contactAttendee(view, eventId, attendeeId, message));
    }

    @Override
    public void openMeWithEdit() {
        // The activity and goToHome are handed to the delegate; goToHome is passed as a callback,
        // not called here.
        add(profileActions.openMeWithEdit(view, view.getBaseActivity(), view::goToHome));
    }

    private void add(Disposable disposable) {
        // Only non-null subscriptions are registered, so addDisposable never receives null.
        if (disposable != null) {
            addDisposable(disposable);
        }
    }

    /** The shown post with the same id takes the server's counters and flags. */
    private void updatePost(Post updated) {
        // Matches by id, copies the four fields onto the shown instance in place, refreshes the
        // whole adapter once and stops at the first match. An id not shown changes nothing.
        // Example: a shown post 42 with 3 likes becomes 4 likes when the server returns post 42
        // with likeCount 4.
        for (Post post : posts) {
            if (post.getId() == updated.getId()) {
                post.setLiked(updated.isLiked());
                post.setLikeCount(updated.getLikeCount());
                post.setCommented(updated.isCommented());
                post.setCommentCount(updated.getCommentCount());
                view.notifyAdapter();
                return;
            }
        }
    }

    private void removePost(Post post) {
        // List.remove uses equals and drops only the first equal element. The event handler
        // therefore passes the shown instance itself.
        posts.remove(post);
        // The second argument is the interface's remove flag, so the view drops this item.
        view.updateItem(post, true);
        // Removing the last shown post switches the view to its no-data state.
        if (posts.isEmpty()) {
            view.onNoDataState();
        }
    }

    /**
     * A post list stored for this wall (a realtime update) with a post newer than the top one
     * shown offers the banner; the wall's own loads store nothing newer.
     */
    @Subscribe
    protected void handleUpdatePostListEvent(UpdatePostListEvent event) {
        // Events for other walls are ignored before any database work.
        if (event.getParentId() != componentId) {
            return;
        }
        // try-with-resources closes this thread's Realm instance. The query takes the stored post
        // with the highest id for this component.
        try (Realm realm = Realm.getDefaultInstance()) {
            Post newest = realm.where(Post.class).equalTo("componentId", componentId)
                    .sort("id", Sort.DESCENDING).findFirst();
            if (newest != null && view != null) {
                // The id is copied into a long while the Realm is open, because a managed Realm
                // object can't be read after close or on another thread.
                long newestId = newest.getId();
                view.runOnMainThread(() -> {
                    // The comparison runs on the main thread, where posts is changed. An empty
                    // list gives topId 0, so any stored post shows the banner. Example: top shown
                    // 120 and newest stored 125 shows it; 120 does not.
                    long topId = posts.isEmpty() ? 0 : posts.get(0).getId();
                    // view is checked again because it may have been detached between posting and
                    // running.
                    if (view != null && newestId > topId) {
                        view.updateLoadNewItemsVisibility(true);
                    }
                });
            }
        }
    }

    /** A post changed elsewhere (its detail, realtime) updates its row, or leaves when removed. */
    @Subscribe
    protected void handleUpdatePostItemEvent(UpdatePostItemEvent event) {
        Post post = event.getObject();
        // A null post or a detached view ends the handler without scheduling work.
        if (post == null || view == null) {
            return;
        }
        view.runOnMainThread(() -> {
            if (view == null) {
                return;
            }
            if (event.isRemoved()) {
                // Iterates over a copy because removePost changes posts. Every shown entry with
                // the id is removed and handed to removePost as the shown instance.
                for (Post shown : new ArrayList<>(posts)) {
                    if (shown.getId() == post.getId()) {
                        removePost(shown);
                    }
                }
            } else {
                updatePost(post);
            }
        });
    }

    /** A wall push opens its post's detail in this wall (with the comment box for a comment push). */
    @Subscribe
    protected void handleOpenPostDetailEvent(OpenPostDetailEvent event) {
        Post post = event.getPost();
        // Only pushes for this component open anything here.
        if (post.getComponentId() != componentId || view == null) {
            return;
        }
        view.runOnMainThread(() -> {
            if (view != null) {
                // isComment decides whether the detail opens with the comment input focused.
                view.openPostDetail(post, event.isComment());
            }
        });
    }
}
