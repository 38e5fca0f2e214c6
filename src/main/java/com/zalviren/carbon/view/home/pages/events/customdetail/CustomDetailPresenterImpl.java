/*
 * Presenter for an item detail screen. It loads an item from Realm by id, then loads the linked
 * sessions followed by the linked items, and pushes each result to CustomDetailView. Contact,
 * bookmark and note actions go through ItemInteractor. Bookmark and note results, and bus events
 * for the shown item, end in updateItem, which skips items equal to the one displayed. Bookmark
 * and note successes also post an UpdateListItemEvent. Video rooms are grouped by their component,
 * and the view gets one list per component.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail;

import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.VideoRoom;
import com.zalviren.carbon.model.event.UpdateListItemEvent;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.LinkedVideoRoomListHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.item.ItemInteractor;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.NetworkUtil;
import com.drarerex.frame.provider.widget.FrameSingleObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomDetailPresenterImpl extends BaseToolbarFragmentPresenterImpl<CustomDetailView> implements CustomDetailPresenter {

    private final EventInteractor eventInteractor;
    private final ItemInteractor itemInteractor;

    public CustomDetailPresenterImpl(EventInteractor eventInteractor, ItemInteractor itemInteractor) {
        this.eventInteractor = eventInteractor;
        this.itemInteractor = itemInteractor;
    }

    /**
     * Looks up the linked items on a new thread and fills the view on the main thread. It then
     * completes so it can be chained with andThen.
     */
    private Completable prepareLinkedItemListTask(long eventId, Item item) {
        return ListItemHelper.getLinkedItemList(eventInteractor, eventId, item.getItemIds())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(list -> {
                    view.fillItemList(list);
                    return Completable.complete();
                });
    }

    private Completable prepareLinkedSessionListTask(long eventId, Item item) {
        return SessionHelper.getLinkedSessionList(eventInteractor, eventId, item.getSessionIds())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(list -> {
                    view.fillSessionList(list);
                    return Completable.complete();
                });
    }

    /**
     * Synchronized, because bus events and interactor results both reach it. Null items and items
     * equal to the shown one are ignored, and exceptions from the view are logged, not rethrown.
     */
    private synchronized void updateItem(Item item) {
        try {
            if (item != null && !ListUtils.areEqual(item, view.getItem())) {
                this.view.updateItem(item);
            }
        } catch (Exception e) {
            Logger.e(TAG, "updateItem: ", e);
        }
    }

    @Override
    public void executeLinkedList(long eventId, Item item) {
        // andThen subscribes to the item task only after the session task completes, so sessions
        // fill first. An error in either task skips onComplete, so setupRestOfViews is not called.
        addDisposable(prepareLinkedSessionListTask(eventId, item)
                .andThen(prepareLinkedItemListTask(eventId, item))
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        CustomDetailPresenterImpl.this.view.setupRestOfViews(item);
                    }
                }));
    }

    @Override
    public void fetchItem(long itemId) {
        addDisposable(Single.create((SingleOnSubscribe<Item>) emitter -> {
            // try-with-resources closes the Realm instance at the end of the block, on the same
            // worker thread that opened it.
            try (Realm realm = Realm.getDefaultInstance()) {
                Item item = RealmInteractorImpl.getAndCopyFromRealmById(realm, Item.class, itemId);
                if (item != null) {
                    emitter.onSuccess(item);
                } else {
                    // A missing id becomes an error, and onError then leaves the screen through
                    // onBackPressed.
                    emitter.onError(new NullPointerException("Could not fetch item with id: " + itemId));
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).andThen(Single.error(e)))
                .subscribeWith(new WorkerDisposableSingleObserver<Item>(view, true) {
                    @Override
                    public void onSuccess(Item item) {
                        super.onSuccess(item);

                        CustomDetailPresenterImpl.this.view.updateItem(item);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        CustomDetailPresenterImpl.this.view.onBackPressed();
                    }
                }));
    }

    @Subscribe
    protected synchronized void handleUpdateListItemEvent(UpdateListItemEvent updateListItemEvent) {
        Logger.trace(TAG, "handleUpdateListItemEvent() called with: updateListItemEvent = [" + updateListItemEvent + "]");
        // Events for removed items are dropped. Only an event whose item equals the shown one goes
        // on.
        if (updateListItemEvent.isRemoved()) {
            return;
        }
        Item item = updateListItemEvent.getObject();
        if (item == null || !item.equals(view.getItem()) || updateListItemEvent.isRemoved()) {
            return;
        }
        // The previous update disposable is cleared before a new one is added. The delayed chain
        // waits 750 ms on the computation scheduler and runs prepareItemWithInternalSort off the
        // main thread. It then delivers to updateItem on the main thread.
        clearUpdateItemDisposable();
        addUpdateItemDisposable(Completable.timer(750L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .andThen(Single.fromCallable(() -> item))
                .flatMap(item1 -> {
                    ListItemHelper.prepareItemWithInternalSort(item1);
                    return Single.just(item1);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new FrameSingleObserver<Item>() {
                    @Override
                    public void onSuccess(Item item) {
                        super.onSuccess(item);
                        CustomDetailPresenterImpl.this.updateItem(item);
                    }
                }));
    }

    @Override
    public void itemContact(long eventId, long itemId, long contactId) {
        // On success the view is told the email action worked. Failures are left to
        // WorkerDisposableCompletableObserver.
        addDisposable(itemInteractor.itemContact(eventId, itemId, contactId)
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        CustomDetailPresenterImpl.this.view.setEmailActionSuccess();
                    }
                }));
    }

    @Override
    public void prepareAndFillVideoRoomList(List<VideoRoom> videoRoomList) {
        // With no network, nothing is added.
        if (!NetworkUtil.isConnected()) {
            return;
        }
        // Rooms whose component id finds no Component are dropped. componentMap is keyed by
        // component id, so rooms sharing a component store one entry. For example, r1 and r2 on
        // component 5 plus r3 on an unknown id give componentMap {5} and roomsWithComponent [r1,
        // r2].
        if (ListUtils.isNotEmpty(videoRoomList)) {
            ArrayList<VideoRoom> roomsWithComponent = new ArrayList<>();
            HashMap<Long, Component> componentMap = new HashMap<>();
            for (VideoRoom videoRoom : videoRoomList) {
                Component component = ComponentHelper.getComponent(videoRoom.getComponentId());
                if (component != null) {
                    componentMap.put(component.getId(), component);
                    roomsWithComponent.add(videoRoom);
                }
            }
            LinkedHashMap<Long, List<VideoRoom>> map = LinkedVideoRoomListHelper.separateVideoRoomListByComponent(
                    componentMap, roomsWithComponent
            );
            // Goes through the groups in the LinkedHashMap's order and adds one fragment per group
            // that has a known component, each with its own copy of the rooms.
            for (Long key : map.keySet()) {
                List<VideoRoom> videoRooms = map.get(key);
                if (ListUtils.isNotEmpty(roomsWithComponent)) {
                    Component component = componentMap.get(key);
                    if (component != null && videoRooms != null) {
                        view.addVideoRoomListFragment(
                                component, new ArrayList<>(videoRooms)
                        );
                    }
                }
            }
        }
    }

    @Override
    public void updateBookmarkStatus(long eventId, long itemId, long exchangeId, boolean bookmark) {
        // Bookmark and note updates share ItemObserver, so both refresh the view and post the same
        // event.
        addDisposable(itemInteractor.updateBookmarkStatus(eventId, itemId, exchangeId, bookmark)
                .subscribeWith(new ItemObserver()));
    }

    @Override
    public void updateNote(long eventId, long itemId, long exchangeId, String note) {
        addDisposable(itemInteractor.updateNote(eventId, itemId, exchangeId, note)
                .subscribeWith(new ItemObserver()));
    }

    /**
     * On success it passes the returned item to updateItem and then posts an UpdateListItemEvent
     * on the event bus. Error handling and the view flag come from WorkerDisposableSingleObserver.
     */
    private class ItemObserver extends WorkerDisposableSingleObserver<Item> {

        ItemObserver() {
            super(CustomDetailPresenterImpl.this.view, true);
        }

        @Override
        public void onSuccess(Item item) {
            super.onSuccess(item);
            CustomDetailPresenterImpl.this.updateItem(item);
            eventBusManager.post(new UpdateListItemEvent(item));
        }
    }
}
