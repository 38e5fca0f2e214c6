/*
 * Runs the requests for one wall post's detail screen and keeps each Disposable through add().
 * Answers that change the post are posted as UpdatePostItemEvent, and handleUpdatePostItemEvent
 * takes them back to redraw this screen, so the wall list and the detail redraw from the same
 * event. Report and delete post a removal event instead and go back. Connection, contact and
 * Me-page actions go through a WallProfileActions built from the two interactors in the
 * constructor.
 */
package com.zalviren.carbon.view.home.pages.events.wall.detail;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.event.UpdatePostItemEvent;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.view.home.pages.events.wall.WallProfileActions;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;
import com.google.common.eventbus.Subscribe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.realm.Realm;

/**
 * One wall post: loads it, likes it, sends comments on it, reports or deletes it. A changed post
 * goes on the event bus (UpdatePostItemEvent), so the wall list shows the same counters; a
 * reported or deleted post leaves the wall and this screen closes.
 */
public class WallPostDetailPresenterImpl extends BaseToolbarFragmentPresenterImpl<WallPostDetailView> implements WallPostDetailPresenter {

    private final EventInteractor eventInteractor;
    private final WallInteractor wallInteractor;
    private final WallProfileActions profileActions;

    public WallPostDetailPresenterImpl(EventInteractor eventInteractor, WallInteractor wallInteractor,
                                       ConnectionInteractor connectionInteractor, AttendeeInteractor attendeeInteractor) {
        this.eventInteractor = eventInteractor;
        this.wallInteractor = wallInteractor;
        this.profileActions = new WallProfileActions(connectionInteractor, attendeeInteractor);
    }

    @Override
    public void fetchPost(long eventId, long postId) {
        fetchPost(eventId, postId, false);
    }

    /**
     * The post's component comes from the stored post (a post is stored with its wall when the
     * wall or a push loads it).
     */
    @Override
    public void fetchPost(long eventId, long postId, boolean isRefresh) {
        // A refresh keeps the shown content; only the first load switches to the loading state.
        if (!isRefresh) {
            view.onLoadState();
        }
        // The stored post is read on the subscribing thread with its own Realm, closed by
        // try-with-resources; if the post is not stored, componentId 0 goes to the request.
        add(Single.fromCallable(() -> {
                    try (Realm realm = Realm.getDefaultInstance()) {
                        Post stored = RealmInteractorImpl.getAndCopyFromRealmById(realm, Post.class, postId);
                        return stored != null ? stored.getComponentId() : 0L;
                    }
                })
                .flatMap(componentId -> eventInteractor.getPost(eventId, componentId, postId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<Post>(view, true) {
                    @Override
                    public void onSuccess(Post post) {
                        super.onSuccess(post);
                        // Both outcomes return to the content state; setupPostDetail builds the
                        // screen on first load, updatePostDetail redraws it on refresh.
                        view.onContentState();
                        if (isRefresh) {
                            view.updatePostDetail(post);
                        } else {
                            view.setupPostDetail(post);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onContentState();
                    }
                }));
    }

    @Override
    public void updateLikeStatus(long eventId, Post post) {
        // Sends the opposite of the current state: a liked post (isLiked true) is sent as false,
        // i.e. unliked. The screen is not changed here; it redraws when the bus event comes back
        // to handleUpdatePostItemEvent.
        add(wallInteractor.updateLikeStatus(eventId, post.getComponentId(), post.getId(), !post.isLiked())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<Post>(view, true) {
                    @Override
                    public void onSuccess(Post updated) {
                        super.onSuccess(updated);
                        eventBusManager.post(new UpdatePostItemEvent(updated));
                    }
                }));
    }

    /**
     * The comment list is rebuilt with the sent comment (clearCommentInputAfterInsert resets the
     * screen for that).
     */
    @Override
    public void postComment(long eventId, Post post, String comment) {
        add(wallInteractor.postComment(eventId, post.getComponentId(), post.getId(), comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<Post>(view, true) {
                    @Override
                    public void onSuccess(Post updated) {
                        super.onSuccess(updated);
                        // The input is cleared only on success, so a failed send keeps the typed
                        // text.
                        view.clearCommentInputAfterInsert();
                        eventBusManager.post(new UpdatePostItemEvent(updated));
                    }
                }));
    }

    @Override
    public void reportPost(long eventId, Post post) {
        add(wallInteractor.reportPost(eventId, post.getComponentId(), post.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        leave(post);
                    }
                }));
    }

    @Override
    public void deletePost(long eventId, Post post) {
        add(wallInteractor.deletePost(eventId, post.getComponentId(), post.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        leave(post);
                    }
                }));
    }

    /**
     * Shared by report and delete once the backend confirms; the true flag marks the event as a
     * removal, which handleUpdatePostItemEvent skips.
     */
    private void leave(Post post) {
        eventBusManager.post(new UpdatePostItemEvent(post, true));
        activityBackPressDelayed();
    }

    @Override
    public void addConnection(long userId) {
        add(profileActions.addConnection(view, userId));
    }

    @Override
    public void removeConnection(long userId) {
        // Runs when there was no stored connection and the attendee's local state did not change.
        add(profileActions.removeConnection(view, userId, () -> view.showSnackbarError(R.string.please_try_again)));
    }

    @Override
    public void contactAttendee(long eventId, long attendeeId, String message) {
        add(profileActions.contactAttendee(view, eventId, attendeeId, message));
    }

    @Override
    public void openMeWithEdit() {
        // Outside HomeActivity, the view's goToHome runs first and the Me page opens 750 ms later.
        add(profileActions.openMeWithEdit(view, view.getBaseActivity(), view::goToHome));
    }

    /** The shown post changed (liked here, a comment sent or deleted): the screen shows it. */
    @Subscribe
    protected void handleUpdatePostItemEvent(UpdatePostItemEvent event) {
        Post post = event.getObject();
        // Removal events, events without a post and events arriving after the view is gone end
        // here.
        if (post == null || event.isRemoved() || view == null) {
            return;
        }
        // view is checked again on the main thread because it can be detached between posting and
        // running; only the post with the shown id is redrawn, e.g. an event for post 12 leaves a
        // screen showing post 7 unchanged.
        view.runOnMainThread(() -> {
            Post shown = view != null ? view.getPost() : null;
            if (shown != null && shown.getId() == post.getId()) {
                view.updatePostDetail(post);
            }
        });
    }

    /**
     * WallProfileActions returns null when nothing was started, and such nulls are not kept.
     */
    private void add(Disposable disposable) {
        if (disposable != null) {
            addDisposable(disposable);
        }
    }
}
