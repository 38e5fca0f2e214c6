/*
 * Drives a paginated attendee list for one component. The initial load runs three steps in order:
 * a one-time fetch of the user's own attendee record, then loading the event groups (which sets up
 * the toolbar and a Realm change listener), then the first page, falling back to cached attendees
 * on an offline error. Search, order changes and bus events clear the list and fetch again with
 * the stored query and order. Each page is merged with the view's current rows and rebuilt with
 * headers off the main thread. Group changes reload the filter after a delay, and the filter popup
 * gets per-group counts from the server's filter document.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.base.AttendeeFilterHolder;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.jsonapi.AttendeeFilterJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.AttendeeFilterMeta;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.model.event.UpdateAttendeeListEvent;
import com.zalviren.carbon.model.event.UpdateConnectionListEvent;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.helper.MoshiHelper;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.attendeelist.paginated.BasePaginatedAttendeeListPresenterImpl;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.NetworkUtil;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.FrameCompletableObserver;
import com.drarerex.frame.provider.widget.FrameSingleObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AttendeeListPresenterImpl extends BasePaginatedAttendeeListPresenterImpl<Attendee, AttendeeListView>
        implements AttendeeListPresenter {
    /**
     * Every refetch reuses the query and order held here; search, setQuery and updateOrder write
     * them.
     */
    private String query = "";
    /**
     * executeAttendeeList replaces this with the order stored for the component before loading
     * starts.
     */
    private int orderType = 2;
    /**
     * Stays true until the own-attendee fetch succeeds, so a failed fetch is tried again on the
     * next initial load.
     */
    private boolean willFetchMyAttendee = true;
    /**
     * Non-null means a change listener is registered on these results; removeChangeListener resets
     * it to null.
     */
    private RealmResults<Group> groupRealmResults;
    /**
     * Holds the delayed group reload; it is cleared before each new reload is scheduled.
     */
    private final CompositeDisposable groupCompositeDisposable = new CompositeDisposable();

    public AttendeeListPresenterImpl(EventInteractor eventInteractor, AttendeeInteractor attendeeInteractor, ConnectionInteractor connectionInteractor) {
        super(eventInteractor, attendeeInteractor, connectionInteractor);
    }

    @Override
    public synchronized void search(String query, int orderType) {
        // When offline, neither the query nor the order is stored; only the snackbar is shown.
        if (NetworkUtil.isConnected()) {
            this.query = query;
            this.orderType = orderType;
            // Without a component, the query and order are still stored for later fetches, but
            // nothing is fetched.
            if (component != null) {
                clear();
                addDisposable(
                        fetchAttendeeListTask(component, query, orderType)
                                .subscribeWith(new ItemListPageObserver(true))
                );
            }
        } else {
            view.showSnackbarError(R.string.error_no_connection);
        }
    }

    @Override
    public synchronized void search(String query) {
        // Uses the order saved for the component rather than the order field.
        search(query, AttendeeHelper.getOrderType(componentId));
    }

    @Override
    protected synchronized void addItemList(ArrayList<Attendee> list) {
        Logger.d(TAG, "addItemList() called with: list.size = [" + list.size() + "]");
        // Single.just evaluates its argument when the chain is built, so the view's list is copied
        // on the calling thread before the work moves to a new thread.
        addDisposable(
                Single.just(new ArrayList<>(view.getWholeItemList()))
                        .toObservable().flatMapIterable(o -> o)
                        .filter(attendee -> attendee.getListItemType() != 1)
                        .toList()
                        .flatMap(attendeeList -> {
                            // Rows with list item type 1 were dropped above; the new page is
                            // appended and duplicates between old and new rows are removed before
                            // the rebuild.
                            attendeeList.addAll(list);
                            ListUtils.removeDuplicates(attendeeList);
                            return Single.just(attendeeList);
                        })
                        .flatMap(combinedList -> {
                            Logger.d(TAG, "addItemList: combinedList: " + combinedList.size());
                            // This runs on a new thread, so shouldMyselfExist and
                            // isHeaderSelectionActive are called off the main thread.
                            return Single.just(
                                    AttendeeHelper.getAttendeeListWithHeader(componentId, combinedList, orderType, false, shouldMyselfExist(), view.isHeaderSelectionActive())
                            );
                        })
                        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new MergeListObserver())
        );
    }

    @Override
    protected synchronized void fillItemList(ArrayList<Attendee> list) {
        Logger.d(TAG, "fillItemList() called with: list.size = [" + list.size() + "]");
        // Unlike addItemList, this builds the list from the given items alone and ignores the
        // view's current rows.
        addDisposable(
                Single.fromCallable(() -> AttendeeHelper.getAttendeeListWithHeader(componentId, list, orderType, false, shouldMyselfExist(), view.isHeaderSelectionActive()))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new MergeListObserver())
        );
    }

    /**
     * Cancels pending list operations, then fetches the list again with the current query and order.
     */
    private synchronized void executeAttendeeListUpdate() {
        // Cancelling pending list work first stops an older merge from arriving after the new
        // search.
        clearListOperationsDisposable();
        Logger.d(TAG, "executeAttendeeListUpdate() called");
        search(query, orderType);
    }

    @Override
    public void updateOrder(ArrayList<Attendee> attendeeList, int orderType) {
        // Completable.create has no scheduler here, so the order is saved on the subscribing
        // thread; search then stores the new order in the field.
        addDisposable(
                Completable.create((CompletableEmitter e) -> {
                    AttendeeHelper.setOrderType(orderType, componentId);
                    e.onComplete();
                }).subscribeWith(new FrameCompletableObserver() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        search(query, orderType);
                    }
                })
        );
    }

    @Override
    public synchronized void setQuery(String query) {
        Logger.d(TAG, "setQuery() called with: query = [" + query + "]");
        this.query = query;
    }

    public synchronized void setWillFetchMyAttendee(boolean willFetchMyAttendee) {
        this.willFetchMyAttendee = willFetchMyAttendee;
    }

    public synchronized boolean willFetchMyAttendee() {
        return willFetchMyAttendee;
    }

    @Override
    public void attachView(@NonNull AttendeeListView view, @NonNull CompositeDisposable listOperationsDisposable) {
        super.attachView(view, listOperationsDisposable);
        // Registering the group container with the presenter's disposables lets it be disposed
        // with the rest of the presenter's work.
        addDisposable(groupCompositeDisposable);
    }

    @Override
    public void executeAttendeeList(long componentId) {
        // The order is read before super starts loading, so getInitialLoadTask uses the saved
        // order.
        orderType = AttendeeHelper.getOrderType(componentId);
        super.executeAttendeeList(componentId);
    }

    @Override
    public void executeFetchingFilterPopUpProperties(@NonNull String title, @NonNull ArrayList<Group> groupList) {
        addDisposable(
                fetchFilterPopUpPropertiesTask(groupList)
                        .subscribeWith(new WorkerDisposableSingleObserver<AttendeeFilterHolder>(view, false) {
                            @Override
                            public void onSuccess(@NonNull AttendeeFilterHolder attendeeFilterHolder) {
                                super.onSuccess(attendeeFilterHolder);
                                view.showFilterWindow(title, attendeeFilterHolder);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                super.onError(e);
                                view.showSnackbarError(R.string.please_try_again);
                            }
                        })
        );
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The group listener is removed first so that later Realm changes do not trigger group
        // reloads for a detached view.
        removeChangeListener();
        super.detachView(retainInstance);
    }

    private synchronized void executeGroupListUpdate() {
        // Clearing first cancels any pending timer, so a burst of changes leads to one reload:
        // changes at 0, 200 and 400 ms give a single reload at 1150 ms.
        clearGroupCompositeDisposable();
        if (component != null) {
            long eventId = component.getEventId();
            String title = component.getName();
            addGroupCompositeDisposable(
                    Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .andThen(eventInteractor.getEventGroups(realm, eventId))
                            .flatMap(results -> Single.just(RealmInteractorImpl.copyArrayListProperties(realm, results)))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new FrameSingleObserver<ArrayList<Group>>() {
                                @Override
                                public void onSuccess(@NonNull ArrayList<Group> groupList) {
                                    super.onSuccess(groupList);
                                    view.setUpFilter(title, groupList);
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    super.onError(e);
                                    Logger.e(TAG, "onError: ", e);
                                }
                            })
            );
        }
    }

    private Completable pageOpeningTask(Component component) {
        // fromCallable reads the flag at subscription time, not when the chain is built.
        return Single.fromCallable(this::willFetchMyAttendee)
                .flatMapCompletable(isWillFetchMyAttendee -> {
                    if (isWillFetchMyAttendee && component != null) {
                        return eventInteractor.getMyAttendee(component.getEventId())
                                .ignoreElement()
                                .andThen(Completable.fromAction(() -> setWillFetchMyAttendee(false)));
                    }
                    return Completable.complete();
                })
                .onErrorResumeNext(e -> {
                    Logger.e(TAG, "pageOpeningTask: ", e);
                    return Completable.complete();
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Completable prepareFilterTask(Component component) {
        // component is dereferenced without a null check, so the initial load needs a component.
        return eventInteractor.getEventGroups(realm, component.getEventId())
                .flatMap(groupRealmResults -> {
                    Logger.d(TAG, "attendeeListCheck event groups has come");
                    // Only the first results become the listener target; later calls keep the
                    // existing listener.
                    addChangeListener(groupRealmResults);
                    return Single.just(RealmInteractorImpl.copyArrayListProperties(realm, groupRealmResults));
                })
                // the groups arrive on the thread of the network answers; the toolbar is set up on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(groupList -> {
                    view.setupToolbar(component.getName(), groupList, true);
                    return Completable.complete();
                })
                .concatWith(
                        Completable.timer(500, TimeUnit.MILLISECONDS, Schedulers.newThread())
                )
                // the pause ends on a thread without a looper; the list request (which first reads the
                // event's groups with an async query) starts on the main thread
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected Single<ArrayList<Attendee>> getInitialLoadTask() {
        // The steps run in sequence: own attendee, then groups, toolbar and a 500 ms pause, then
        // the first page.
        return pageOpeningTask(component)
                .andThen(prepareFilterTask(component))
                .andThen(fetchAttendeeListTask(component, query, orderType)
                        .onErrorResumeNext(e -> {
                            // Only offline errors fall back to the cached attendees; any other
                            // error is passed on to the observer.
                            if (OfflineErrorManager.isOfflineError(e)) {
                                view.showSnackbarError(R.string.error_no_connection);
                                return eventInteractor.getHolderAttendeesCopy(realm, 1, componentId);
                            }
                            return Single.error(e);
                        })
                );
    }

    @Override
    protected Single<ArrayList<Attendee>> getLoadMoreTask() {
        return fetchAttendeeListTask(component, query, orderType);
    }

    private Single<ArrayList<Attendee>> fetchAttendeeListTask(Component component, String query, int orderType) {
        // A non-empty dynamic URL continues from that page; otherwise a request is built from the
        // active filters, the favorite flag, the query and the order; in both cases
        // handlePaginationData processes the result.
        return Single.fromCallable(this::getDynamicUrl)
                .flatMap(stepDynamicUrl -> {
                    Logger.d(TAG, "fetchAttendeeListTask: stepDynamicUrl: " + stepDynamicUrl);
                    if (TextUtilsFrame.isNotEmpty(stepDynamicUrl)) {
                        return eventInteractor.getAttendeeListPage(stepDynamicUrl, component.getEventId(), component.getId());
                    } else {
                        return Single.fromCallable(() -> view.getLastActiveFilterList())
                                .flatMap(stepLastActiveFilterList -> {
                                    boolean isFavoriteEnabled = view.isFavoriteEnabled();
                                    Logger.d(TAG, "fetchAttendeeListTask: lastActiveFilterList: " + stepLastActiveFilterList + ", isFavoriteEnabled: " + isFavoriteEnabled);
                                    return eventInteractor.getAttendeeListPage(true, component.getEventId(), component.getId(), query, isFavoriteEnabled, stepLastActiveFilterList, orderType);
                                });
                    }
                })
                .flatMap(this::handlePaginationData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Single<AttendeeFilterHolder> fetchFilterPopUpPropertiesTask(List<Group> groupList) {
        // With no component, -1 is passed as the event id.
        return Single.fromCallable(() -> (component != null) ? component.getEventId() : -1L)
                .flatMap(attendeeInteractor::getAttendeeComponentFilterList)
                .flatMap(filterDocument -> {
                    AttendeeFilterMeta filterMeta = MoshiHelper.getInstance().getObjectFromJsonBuffer(filterDocument.getMeta(), AttendeeFilterMeta.class);
                    // A missing or unparsable meta gives a favorite count of 0.
                    int favoriteCount = filterMeta != null ? filterMeta.getFavoriteCount() : 0;
                    int unassignedGroupCount = 0;
                    int totalAttendeeOnAllGroup = 0;

                    for (AttendeeFilterJsonApi filterJsonApi : filterDocument) {
                        int count = filterJsonApi.getCount();
                        // group id -1 marks attendees without a group
                        if (filterJsonApi.getFilteredGroupIdList().contains(-1L)) {
                            // Later matching entries overwrite earlier ones instead of adding to
                            // them, while the total sums every entry: counts 5 (group 3) and 2
                            // (group -1) give total 7 and unassigned 2.
                            unassignedGroupCount = count;
                        }
                        totalAttendeeOnAllGroup += count;
                    }

                    // Only the list is new; the Group objects are shared, so setCount changes the
                    // caller's groups too.
                    ArrayList<Group> groupListClone = new ArrayList<>(groupList);
                    for (Group group : groupListClone) {
                        // Counts start from zero; a no-lane group takes the unassigned count, and
                        // any other group sums every entry listing its id, so entries of 5 and 4
                        // both naming group 3 give 9.
                        group.setCount(0);
                        if (group.isNoLane()) {
                            group.setCount(unassignedGroupCount);
                        } else {
                            for (AttendeeFilterJsonApi filterJsonApi : filterDocument) {
                                int count = filterJsonApi.getCount();
                                if (filterJsonApi.getFilteredGroupIdList().contains(group.getId())) {
                                    group.setCount(group.getCount() + count);
                                }
                            }
                        }
                    }

                    return Single.just(
                            new AttendeeFilterHolder(
                                    filterDocument,
                                    groupListClone,
                                    favoriteCount,
                                    unassignedGroupCount,
                                    totalAttendeeOnAllGroup
                            )
                    );
                });
    }

    @Subscribe
    protected synchronized void handleUpdate(UpdateAttendeeListEvent updateAttendeeListEvent) {
        Logger.d(TAG, "handleUpdate() called with: updateAttendeeListEvent = [" + updateAttendeeListEvent + "]");
        // Events for other components are ignored.
        if (componentId == updateAttendeeListEvent.getParentId()) {
            executeAttendeeListUpdate();
        }
    }

    @Subscribe
    protected synchronized void handleUpdate(UpdateConnectionListEvent updateConnectionListEvent) {
        Logger.d(TAG, "handleUpdate() called with: updateConnectionListEvent = [" + updateConnectionListEvent + "]");
        // Connection updates refetch without checking the component.
        executeAttendeeListUpdate();
    }

    @Subscribe
    public synchronized void handleRemoveChangeListenerEvent(RemoveChangeListenerEvent removeChangeListenerEvent) {
        removeChangeListener();
    }

    private synchronized void addChangeListener(RealmResults<Group> groups) {
        // Results that arrive while a listener is registered are ignored, so only one listener
        // exists at a time.
        if (groupRealmResults == null) {
            groupRealmResults = groups;
            groupRealmResults.addChangeListener(results -> executeGroupListUpdate());
        }
    }

    private synchronized void removeChangeListener() {
        RealmInteractorImpl.removeAllChangeListeners(groupRealmResults);
        groupRealmResults = null;
    }

    private void addGroupCompositeDisposable(Disposable disposable) {
        groupCompositeDisposable.add(disposable);
    }

    private void clearGroupCompositeDisposable() {
        groupCompositeDisposable.clear();
    }

    private synchronized boolean shouldMyselfExist() {
        // The local copy keeps the null check and the use on the same object; with no component or
        // no own attendee the result is true.
        Component component = this.component;
        if (component != null) {
            Attendee myEventAttendee = AttendeeHelper.getMyEventAttendee(component.getEventId());
            if (myEventAttendee != null) {
                return view.checkMyselfExists(myEventAttendee);
            }
        }
        return true;
    }
}
