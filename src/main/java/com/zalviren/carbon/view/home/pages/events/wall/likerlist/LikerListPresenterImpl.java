/*
 * Loads the paginated list of attendees who liked one wall post, on top of the shared paginated
 * attendee presenter. executePostLiker stores the event and post ids, then starts the base list
 * load with the component id. Each page is built from the base's dynamic URL by fetchLikerList and
 * passed to handlePaginationData. If the first load fails because the device is offline, it shows
 * a snackbar and falls back to locally stored data; how much it loads depends on handleOffline.
 * Attendee updates from the event bus reach the view only after a short delay.
 */
package com.zalviren.carbon.view.home.pages.events.wall.likerlist;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.MiniAttendee;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.event.UpdateMiniAttendeeEvent;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.view.home.pages.events.attendeelist.paginated.BasePaginatedAttendeeListPresenterImpl;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.FrameCompletableObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LikerListPresenterImpl extends BasePaginatedAttendeeListPresenterImpl<MiniAttendee, LikerListView> implements LikerListPresenter {

    private final WallInteractor wallInteractor;
    private long eventId;
    private long postId;

    private boolean handleOffline;

    public LikerListPresenterImpl(WallInteractor wallInteractor, EventInteractor eventInteractor, AttendeeInteractor attendeeInteractor, ConnectionInteractor connectionInteractor) {
        super(eventInteractor, attendeeInteractor, connectionInteractor);
        this.wallInteractor = wallInteractor;
    }

    @Override
    public void executePostLiker(long eventId, long componentId, long postId) {
        // Both ids must be stored before executeAttendeeList, because the load tasks read eventId
        // and postId when they run, not when they are built.
        this.eventId = eventId;
        this.postId = postId;
        executeAttendeeList(componentId);
    }

    @Override
    protected Single<ArrayList<MiniAttendee>> getInitialLoadTask() {
        // Only the first page falls back to offline data. Any other error is passed on unchanged
        // for the base presenter to handle.
        return fetchLikerList()
                .onErrorResumeNext(throwable -> {
                    Logger.e(TAG, "getInitialLoadTask: ", throwable);

                    if (OfflineErrorManager.isOfflineError(throwable)) {
                        view.showSnackbarError(R.string.error_no_connection);
                        return prepareForOffline(postId);
                    }

                    return Single.error(throwable);
                });
    }

    @Override
    protected Single<ArrayList<MiniAttendee>> getLoadMoreTask() {
        // Load-more has no offline fallback, so a failed later page reaches the base presenter as
        // an error.
        return fetchLikerList();
    }

    private Single<ArrayList<MiniAttendee>> fetchLikerList() {
        // fromCallable waits until subscription to read the dynamic URL, so each page request uses
        // whatever value the base holds at that moment.
        return Single.fromCallable(this::getDynamicUrl)
                .flatMap(inputDynamicUrl -> {
                    // If any id is zero or negative, the result is an empty page and no request is
                    // made. For example, postId 0 with eventId 5 and componentId 3 gives an empty
                    // list.
                    if (eventId > 0 && componentId > 0 && postId > 0) {
                        boolean isUrlEmpty = !TextUtilsFrame.isNotEmpty(inputDynamicUrl);
                        return wallInteractor.getLikerListPage(isUrlEmpty, inputDynamicUrl, eventId, componentId, postId).flatMap(this::handlePaginationData);
                    }
                    return Single.just(new ArrayList<>());
                });
    }

    @Subscribe
    protected synchronized void handleUpdateMiniAttendeeEvent(UpdateMiniAttendeeEvent updateMiniAttendeeEvent) {
        Logger.trace(TAG, "handleUpdateMiniAttendeeEvent() called with: updateMiniAttendeeEvent = [" + updateMiniAttendeeEvent + "]");
        MiniAttendee inputMiniAttendee = updateMiniAttendeeEvent.getObject();
        if (inputMiniAttendee != null) {
            long id = inputMiniAttendee.getId();
            // The delay works per item id. A new id starts a new group of pending updates. A
            // repeated id clears the timer still waiting for it, so only the latest event for that
            // attendee is applied. For example, two events for id 7 arriving 200 ms apart produce
            // one view update, 500 ms after the second.
            if (id != lastUpdatedItemId) {
                lastUpdatedItemId = id;
                createNextUpdateItemDisposable();
            } else {
                clearUpdateItemDisposable();
            }

            addUpdateItemDisposable(Completable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeWith(new FrameCompletableObserver() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    view.updateItem(inputMiniAttendee, updateMiniAttendeeEvent.isRemoved());
                }
            }));
        }
    }


    private synchronized Single<ArrayList<MiniAttendee>> prepareForOffline(long inputPostId) {
        // With handleOffline off, the fallback shows no rows. It only sets the total count from
        // the like count on the cached Post.
        if (!isHandleOffline()) {
            return Single.fromCallable(() -> {
                try (Realm realm = Realm.getDefaultInstance()) {
                    Post post = RealmInteractorImpl.getAndCopyFromRealmById(realm, Post.class, inputPostId);
                    if (post != null) {
                        view.setTotalItemCount(post.getLikeCount());
                    }
                }
                return new ArrayList<>();
            });
        } else {
            // With handleOffline on, it loads the cached mini attendees for this post. It also
            // adds the current user when the cached post is marked as liked by them.
            return Single.fromCallable(() -> AttendeeHelper.getMiniAttendeeList("post", inputPostId, eventId))
                    .flatMap(list -> {
                        try (Realm realm = Realm.getDefaultInstance()) {
                            Post post = RealmInteractorImpl.getAndCopyFromRealmById(realm, Post.class, inputPostId);
                            if (post != null) {
                                view.setTotalItemCount(post.getLikeCount());
                                if (post.isLiked()) {
                                    // The current user is added from the session profile because
                                    // the cached list may not hold them. Duplicates are removed
                                    // afterwards so the user is not listed twice when the cached
                                    // list already had them.
                                    MiniAttendee attendee = AttendeeHelper.prepareLikerAttendee(eventId, inputPostId, SessionManager.getCurrentProfile().getId());
                                    if (attendee != null) {
                                        list.add(attendee);
                                        ListUtils.removeDuplicates(list);
                                        return Single.just(list);
                                    }
                                }

                            }
                        }
                        return Single.just(list);
                    });
        }
    }

    /**
     * The getter and setter are synchronized, like prepareForOffline, so a flag changed on another
     * thread is seen when the fallback is chosen.
     */
    public synchronized boolean isHandleOffline() {
        return handleOffline;
    }

    public synchronized void setHandleOffline(boolean handleOffline) {
        this.handleOffline = handleOffline;
    }
}
