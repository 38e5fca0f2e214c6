/*
 * Presenter for a global search toolbar that searches local Realm data for a query and appends
 * attendee results fetched page by page from the network. prepareSearchEnvironment has to run
 * first. It stores eventId, collects the component ids that scope the local queries, builds the
 * filter lane list and registers one change listener on the Event. search() waits 750 ms, then
 * queries sessions, announcements, agenda items, social accounts and regions on a computation
 * thread and adds the attendee page from getInitialLoadTask. The combined list goes to the base
 * class's checkAndFillMore. Each search pipeline lives in its own CompositeDisposable, so a new
 * query cancels the pending one. Event bus handlers either replace one item in the view or re-run
 * the current search.
 */
package com.zalviren.carbon.view.home.pages.events.landing.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.base.GlobalSearchItem;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.ConflictedSessionHolder;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.EventLocation;
import com.zalviren.carbon.model.entity.FilterLane;
import com.zalviren.carbon.model.entity.FilterPopupItem;
import com.zalviren.carbon.model.entity.Header;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.SearchHistory;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.event.OpenMePageWithEditEvent;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.model.event.UpdateAnnouncementEvent;
import com.zalviren.carbon.model.event.UpdateAnnouncementListEvent;
import com.zalviren.carbon.model.event.UpdateAttendeeEvent;
import com.zalviren.carbon.model.event.UpdateAttendeeListEvent;
import com.zalviren.carbon.model.event.UpdateItemListEvent;
import com.zalviren.carbon.model.event.UpdateListItemEvent;
import com.zalviren.carbon.model.event.UpdateSessionEvent;
import com.zalviren.carbon.model.event.UpdateSessionListEvent;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.MapHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.session.SessionInteractor;
import com.zalviren.carbon.view.home.HomeActivity;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.provider.widget.FrameCompletableObserver;
import com.drarerex.frame.provider.widget.FrameSingleObserver;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Case;
import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

/**
 * Paginated list presenter whose rows are GlobalSearchItem values: headers, sessions,
 * announcements, items, accounts, regions and attendees. Pagination state and the load-more cycle
 * come from the base class, which calls getInitialLoadTask and getLoadMoreTask.
 */
public class GlobalSearchToolbarPresenterImpl extends BasePaginatedListFragmentPresenterImpl<GlobalSearchItem, GlobalSearchToolbarView> implements GlobalSearchToolbarPresenter {
    private static final String TAG = "GlobalSearchImpl";
    /**
     * Presenter-owned Realm, opened in attachView and closed in detachView. A default Realm
     * instance is confined to the thread that opened it, so the code that uses it
     * (removeConnection, fetchMapDetail and the first step of prepareSearchEnvironment) has to run
     * on that thread.
     */
    private Realm realm;
    /**
     * Holds only the running search pipeline, so clearSearchDisposable can cancel a stale query
     * without touching the base class's disposables. It is set to null in detachView and recreated
     * in attachView.
     */
    private CompositeDisposable compositeDisposableSearch = new CompositeDisposable();
    /**
     * One id per component found by prepareSearchEnvironment, in the same order as componentList.
     * It limits the session, announcement, item and social account queries to this event's
     * components. It stays an empty array until preparation finishes.
     */
    private Long[] componentIds = new Long[0];
    private final List<Component> componentList = new ArrayList<>();
    /**
     * Component type ids used by prepareSearchEnvironment to select components. The same list is
     * passed as the type order to sortAndGetTrackListForGlobalSearch when the filter lanes are
     * built.
     */
    private final List<Integer> sortedTypeList = Arrays.asList(2, 4, 8, 6, 14, 5, 3);
    /**
     * Rebuilt in place by setGlobalTrackList. getGlobalTrackList returns this live list, so search
     * copies it before handing it to the view.
     */
    private final List<FilterLane> globalFilterLaneList = new ArrayList<>();
    private final EventInteractor eventInteractor;
    private final SessionInteractor sessionInteractor;
    private final ConnectionInteractor connectionInteractor;
    private final AttendeeInteractor attendeeInteractor;
    /**
     * The Event that currently carries the change listener. A non-null value means a listener is
     * registered, and addChangeListener then does nothing until removeChangeListener resets it.
     */
    private Event realmEvent;
    /**
     * Set by prepareSearchEnvironment. Used by the attendee fetch, the search history rows, the
     * header lookup and the re-runs triggered by list update events.
     */
    private long eventId;
    /**
     * Read from Rx callbacks that may run off the main thread, so access goes through the
     * synchronized getter and setter.
     */
    private String query;

    public GlobalSearchToolbarPresenterImpl(EventInteractor eventInteractor,
                                            SessionInteractor sessionInteractor, ConnectionInteractor connectionInteractor, AttendeeInteractor attendeeInteractor) {
        this.eventInteractor = eventInteractor;
        this.sessionInteractor = sessionInteractor;
        this.connectionInteractor = connectionInteractor;
        this.attendeeInteractor = attendeeInteractor;
    }

    @Override
    public void attachView(GlobalSearchToolbarView view, CompositeDisposable compositeDisposable) {
        // Opened before super.attachView, so the Realm is ready when the base class starts work. A
        // detachView earlier in the lifecycle leaves the search disposable null, so it is
        // recreated here.
        realm = Realm.getDefaultInstance();
        if (compositeDisposableSearch == null) compositeDisposableSearch = new CompositeDisposable();
        super.attachView(view, compositeDisposable);
    }

    @Override
    public void setLoadMoreFinished(boolean flag) {
        setMoreDataFinished(flag);
    }

    @Override
    protected Single<ArrayList<GlobalSearchItem>> getInitialLoadTask() {
      // Loads one attendee page for the current query. When the page is non-empty it opens a Realm
      // asynchronously and puts a Header named after the event's attendee component at index 0. If
      // no attendee component is found, the header title is an empty string.
      return  fetchAttendeeListTask(getQuery()).flatMap(attendeeItemList -> RealmInteractorImpl.getRealmInstanceAsync()
                .flatMap(realm -> {
                    if (ListUtils.isNotEmpty(attendeeItemList)) {
                        Component attendeeComponentOfEvent = AttendeeHelper.getAttendeeComponentOfEvent(realm, eventId);
                        String componentName = "";
                        if (attendeeComponentOfEvent != null) {
                            componentName = attendeeComponentOfEvent.getName();
                        } else {
                            Logger.d(TAG, "No attendee component found for event");
                        }
                        attendeeItemList.add(0, new Header(componentName));
                    }
                    return Single.just(new ArrayList<>(attendeeItemList));
                })).onErrorResumeNext(throwable -> {
          // An offline failure becomes an empty successful list with a no-connection snackbar, so
          // the local matches in search() can still be shown. Any other error sets the attendee
          // count to 0 and is passed on.
          if (OfflineErrorManager.isOfflineError(throwable)) {
            ArrayList<GlobalSearchItem> mockList = new ArrayList<>();
            view.showSnackbarError(R.string.error_no_connection);
            view.setAttendeeCount(mockList.size());
            return Single.just(mockList);
          }
          view.setAttendeeCount(0);
          return Single.error(throwable);
        });
    }

    @Override
    protected Single<ArrayList<GlobalSearchItem>> getLoadMoreTask() {
        // Further attendee pages load only while a selected filter lane belongs to a component
        // with typeId 3. Otherwise pagination is marked finished and an empty page is emitted,
        // which stops any more load-more calls for this query.
        return checkAttendeeComponentSelectionTask().flatMap(hasAttendeeOption -> {
            if (hasAttendeeOption) {
                return fetchAttendeeListTask(getQuery());
            } else {
                setLoadMoreFinished(true);
                return Single.just(new ArrayList<>());
            }
        });
    }

    @Override
    public void clearSearchHistory() {
        Logger.info(TAG, "clearSearchHistory() called");
        // Inside one Realm transaction, deletes every SearchHistory row whose eventId matches the
        // current event. The cascade delete runs only when there is at least one row.
        addDisposable(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() { @Override public void onObjectResult(Realm realm) {
            RealmQuery<SearchHistory> query = realm.where(SearchHistory.class).equalTo("eventId", eventId);
            RealmResults<SearchHistory> results = query.findAll();
            if (ListUtils.isNotEmpty(results)) RealmInteractorImpl.deleteCascade(realm, results);
        }}).subscribeWith(new WorkerDisposableCompletableObserver(view, true)));
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The Event listener is removed and the presenter Realm closed before the base class
        // detaches. The search disposable is then cleared and set to null, and a later
        // addSearchDisposable only logs instead of keeping work alive.
        removeChangeListener();
        RealmInteractorImpl.closeRealmInstance(realm);
        super.detachView(retainInstance);
        if (compositeDisposableSearch != null) {
            compositeDisposableSearch.clear();
            compositeDisposableSearch = null;
        }
    }

    @Override
    public void findItemForAction(Attendee item, long eventId, boolean openUserDialog) {
        Logger.info(TAG, "findItemForAction() called with: item = [" + item + "], eventId = [" + eventId + "], openUserDialog = [" + openUserDialog + "]");
        // The eventId argument is only logged. Whether the user dialog or the view's action check
        // runs depends on openUserDialog alone.
        if (openUserDialog) {
            view.openUserDialog(item, item.getId());
        } else {
            view.checkAction(item);
        }
    }

    @Override
    public void findConnectionForDetail(Attendee item) {
        Logger.info(TAG, "findConnectionForDetail() called with: item = [" + item + "]");
        // An attendee with no connection object yields a null id, which shows a retry snackbar
        // instead of opening the detail.
        Long connectionId = item.getConnection() != null ? item.getConnection().getId() : null;
        if (connectionId == null) view.showSnackbarError(R.string.please_try_again);
        else view.openConnectionDetail(connectionId);
    }

    @Override
    public void removeConnection(long connectionId) {
        Logger.info(TAG, "removeConnection() called with: userId = [" + connectionId + "]");
        // When a local connection is found for the id, the removal goes to the network and the
        // observer handles its errors, so isSuccess stays true. Otherwise AttendeeHelper updates
        // local state, and its boolean result decides whether the retry snackbar appears.
        boolean isSuccess = true;
        if (ConnectionHelper.getConnectionByUserId(realm, connectionId) != null) {
            addDisposable(connectionInteractor.removeConnection(connectionId)
                    .subscribeWith(new WorkerDisposableCompletableObserver(view, true)));
        } else isSuccess = AttendeeHelper.updateConnectionInteract(realm, eventBusManager, connectionId);
        if (!isSuccess) view.showSnackbarError(R.string.please_try_again);
    }

    @Override
    public void addConnection(long userId) {
        Logger.info(TAG, "addConnection() called with: userId = [" + userId + "]");
        // The added connection is not used here. Success and failure are left to the generic
        // worker observer.
        addDisposable(connectionInteractor.addConnection(userId).subscribeWith(new WorkerDisposableSingleObserver<>(view, true)));
    }

    @Override
    public void contactAttendee(long eventId, long connectionId, String message) {
        // Sends the message for the given event and connection. The success snackbar shows only
        // after the base onComplete has run.
        addDisposable(attendeeInteractor.contact(eventId, connectionId, message).subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                view.showSnackbar(R.string.contact_success_message);
            }
        }));
    }

    @Override
    public synchronized void search(long eventId, String query, boolean saveQuery) {
        Logger.info(TAG, "search() called with: eventId = [" + eventId + "], query = [" + query + "], saveQuery = [" + saveQuery + "]");
        // Order matters here. clear() also resets query to an empty string, so setQuery must come
        // after it. Clearing the search disposable cancels any earlier query still waiting on its
        // 750 ms timer.
        clear();
        setFirstRequestMade(false);
        setQuery(query);
        clearSearchDisposable();
        // An empty query skips all querying and returns the view straight to its content state.
        if (TextUtilsFrame.isNotEmpty(query)) {
            // waits 750 ms before querying the local database
            addSearchDisposable(
                    Completable.timer(750, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .andThen(Single.<Pair<List<FilterPopupItem>, List<GlobalSearchItem>>>create(emitter -> {
                                List<GlobalSearchItem> itemList = new ArrayList<>();
                                List<FilterPopupItem> filterPopupItemList = new ArrayList<>();
                                // A separate Realm is opened on the computation thread, because
                                // the presenter's Realm cannot be used here. Try-with-resources
                                // closes it after onSuccess, and each result set passes through
                                // copyArrayListProperties while it is still open.
                                try (Realm realm = Realm.getDefaultInstance()) {

                                    // Matches sessions of the event's components whose name or
                                    // overview contains the query, ignoring case, sorted by
                                    // startTime. A match then goes through
                                    // SessionHelper.orderSessionList before being grouped.
                                    RealmResults<Session> sessionList = realm.where(Session.class)
                                            .in("componentId", componentIds)
                                            .and()
                                            .beginGroup()
                                            .contains("name", query, Case.INSENSITIVE)
                                            .or()
                                            .contains("overview", query, Case.INSENSITIVE)
                                            .endGroup()
                                            .sort("startTime")
                                            .findAll();
                                    ArrayList<Session> sessions = RealmInteractorImpl.copyArrayListProperties(realm, sessionList);
                                    if (ListUtils.isNotEmpty(sessions)) {
                                        SessionHelper.orderSessionList(sessions);
                                        // Returns filter popup items and display items, with
                                        // headers by component order. Results build up in a fixed
                                        // order: sessions, announcements, items, social accounts,
                                        // regions, and finally attendees.
                                        Pair<ArrayList<FilterPopupItem>, ArrayList<GlobalSearchItem>> pair2 = ComponentHelper.prepareListWithHeaderByComponentOrder(realm, sessions);
                                        filterPopupItemList.addAll(pair2.getFirst());
                                        itemList.addAll(pair2.getSecond());
                                    }

                                    // Announcements match on title or body, sorted by postTime,
                                    // and are grouped under component headers just like sessions.
                                    RealmResults<Announcement> announcementList = realm.where(Announcement.class)
                                            .in("componentId", componentIds)
                                            .and()
                                            .beginGroup()
                                            .contains("title", query, Case.INSENSITIVE)
                                            .or()
                                            .contains("body", query, Case.INSENSITIVE)
                                            .endGroup()
                                            .sort("postTime")
                                            .findAll();
                                    ArrayList<Announcement> announcements = RealmInteractorImpl.copyArrayListProperties(realm, announcementList);
                                    if (ListUtils.isNotEmpty(announcements)) {
                                        Pair<ArrayList<FilterPopupItem>, ArrayList<GlobalSearchItem>> pair3 =
                                                ComponentHelper.prepareListWithHeaderByComponentOrder(realm, announcements);
                                        filterPopupItemList.addAll(pair3.getFirst());
                                        itemList.addAll(pair3.getSecond());
                                    }

                                    // Agenda items match on name, info or overview and are sorted
                                    // by orderValue before grouping. This grouping call passes an
                                    // extra true flag.
                                    RealmResults<Item> agendaItemList = realm.where(Item.class)
                                            .in("componentId", componentIds)
                                            .and()
                                            .beginGroup()
                                            .contains("name", query, Case.INSENSITIVE)
                                            .or()
                                            .contains("info", query, Case.INSENSITIVE)
                                            .or()
                                            .contains("overview", query, Case.INSENSITIVE)
                                            .endGroup()
                                            .sort("orderValue")
                                            .findAll();
                                    ArrayList<Item> itemArrayList = RealmInteractorImpl.copyArrayListProperties(realm, agendaItemList);
                                    if (ListUtils.isNotEmpty(itemArrayList)) {
                                        Pair<ArrayList<FilterPopupItem>, ArrayList<GlobalSearchItem>> pair4 =
                                                ComponentHelper.prepareListWithHeaderByComponentOrder(realm, itemArrayList, true);
                                        filterPopupItemList.addAll(pair4.getFirst());
                                        itemList.addAll(pair4.getSecond());
                                    }

                                    // A social account matches when its detail contains the query,
                                    // or when its typeId is among the ids AccountHelper derives
                                    // from the query text as a type name.
                                    Integer[] accountTypeArray = AccountHelper.getTypeIdsByTypeName(query);
                                    RealmResults<SocialAccount> socialAccountRealmResults = realm.where(SocialAccount.class)
                                            .in("componentId", componentIds)
                                            .and()
                                            .beginGroup()
                                            .contains("detail", query, Case.INSENSITIVE)
                                            .or()
                                            .in("typeId", accountTypeArray)
                                            .endGroup()
                                            .findAll();
                                    ArrayList<SocialAccount> accounts = RealmInteractorImpl.copyArrayListProperties(realm, socialAccountRealmResults);
                                    if (ListUtils.isNotEmpty(accounts)) {
                                        Pair<ArrayList<FilterPopupItem>, ArrayList<GlobalSearchItem>> pair5 =
                                                ComponentHelper.prepareListWithHeaderByComponentOrder(realm, accounts);
                                        filterPopupItemList.addAll(pair5.getFirst());
                                        itemList.addAll(pair5.getSecond());
                                    }

                                    // Regions are matched by name only and are not limited by
                                    // componentIds. Any matches go under one Track popup entry and
                                    // one Header, both titled with the locations string.
                                    RealmResults<Region> regionRealmResults = realm.where(Region.class).contains("name", query, Case.INSENSITIVE).findAll();
                                    ArrayList<Region> regionArrayList = RealmInteractorImpl.copyArrayListProperties(realm, regionRealmResults);
                                    if (ListUtils.isNotEmpty(regionArrayList)) {
                                        ArrayList<GlobalSearchItem> regionList = new ArrayList<>();
                                        ArrayList<FilterPopupItem> regionPopupList = new ArrayList<>();
                                        Track locationPopupItem = new Track();
                                        locationPopupItem.setName(ResourceHelper.getString(R.string.locations_title));
                                        locationPopupItem.setEventId(eventId);
                                        regionPopupList.add(locationPopupItem);
                                        regionList.add(new Header(locationPopupItem.getName()));
                                        regionList.addAll(regionArrayList);
                                        Pair<ArrayList<FilterPopupItem>, ArrayList<GlobalSearchItem>> pair5 = new Pair<>(regionPopupList, regionList);
                                        filterPopupItemList.addAll(pair5.getFirst());
                                        itemList.addAll(pair5.getSecond());
                                    }

                                    // Emits the popup list and the display list together.
                                    // Exceptions thrown by the queries above reach the observer
                                    // through Single.create.
                                    emitter.onSuccess(new Pair<>(filterPopupItemList, itemList));
                                }
                            }))
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(filterPopupItemListItemListPair -> getInitialLoadTask()
                                    .flatMap(globalSearchItems -> {
                                        // The attendee items (already carrying their own header,
                                        // or empty when offline) are appended after all local
                                        // groups. The pair is returned with its popup list
                                        // unchanged.
                                        filterPopupItemListItemListPair.getSecond().addAll(globalSearchItems);
                                        return Single.just(filterPopupItemListItemListPair);
                                    })
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new WorkerDisposableSingleObserver<Pair<List<FilterPopupItem>, List<GlobalSearchItem>>>(view, true) {
                                @Override
                                public void onSuccess(Pair<List<FilterPopupItem>, List<GlobalSearchItem>> pairResult) {
                                    super.onSuccess(pairResult);
                                    Logger.info(TAG, "onSuccess() searchGlobal called with: pairResult = [" + pairResult.getSecond().size() + "]");
                                    // The query is saved to history only after the whole search
                                    // succeeded, and only when saveQuery is true.
                                    if (saveQuery) GlobalSearchToolbarPresenterImpl.this.saveSearchQuery(query);
                                    // A copy is passed so the view does not hold the presenter's
                                    // live lane list, which setGlobalTrackList clears and refills.
                                    view.setFilterLaneList(new ArrayList<>(getGlobalTrackList()));
                                    // Hands the combined list to the base class's
                                    // checkAndFillMore. The list is copied so later changes to the
                                    // pair's list do not reach it.
                                    checkAndFillMore(new ArrayList<>(pairResult.getSecond()));
                                }

                                @Override
                                protected void onStart() {
                                    super.onStart();
                                    Logger.info(TAG, "onStart() searchGlobal called");
                                }
                            }));
        } else {
            view.onContentState();
        }
    }

    @Override
    public void executeFetchingFilterPopUpProperties(ArrayList<FilterLane> componentFilterLaneList) {
        // Looks up the event's attendee component, then gives the attendee count from the view to
        // every lane with that component's id and 0 to every other lane. For example, lanes for
        // components 10 and 11, with attendee component 11 and a view count of 25, end up as 0 and
        // 25. When no attendee component exists, the task errors and no filter window is shown.
        addDisposable(fetchAttendeeComponentOfEventTask(eventId)
                .flatMap(attendeeComponent -> {
                    int attendeeCount = view.getAttendeeCount();
                    long componentId = attendeeComponent.getId();
                    componentFilterLaneList.stream().filter(filterLane -> filterLane.getComponentId() == componentId).forEach(filterLane -> filterLane.setCount(attendeeCount));
                    componentFilterLaneList.stream().filter(filterLane -> filterLane.getComponentId() != componentId).forEach(filterLane-> filterLane.setCount(0));
                    return Single.just(attendeeComponent);
                })
                .subscribeWith(new WorkerDisposableSingleObserver<Component>(view, true) {
                    @Override
                    public void onSuccess(Component attendeeComponent) {
                        super.onSuccess(attendeeComponent);
                        view.showFilterWindow(componentFilterLaneList, attendeeComponent.getId());
                    }
                }));
    }

    @Override
    public void saveSearchQuery(String query) {
        // Builds a history row for the current event, stamped with the current date, and writes it
        // synchronously on the calling thread.
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setEventId(eventId);
        searchHistory.setQuery(query);
        searchHistory.setSearchDate(DateHelper.getCurrentDate());
        RealmInteractorImpl.copyToRealmOrUpdateSync(searchHistory);
    }

    @Override
    public void openMeWithEdit() {
        // Inside HomeActivity the edit event is posted right away. From any other activity it
        // first navigates home, waits 750 ms on the main thread and then posts the event, so the
        // post only happens after the home screen has been requested.
        if (view.getBaseActivity() instanceof HomeActivity) {
            eventBusManager.post(new OpenMePageWithEditEvent());
        } else {
            Completable.create(emitter -> {
                view.goToHome();
                emitter.onComplete();
            })
                    .concatWith(Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                    .concatWith(Completable.create(emitter -> {
                        eventBusManager.post(new OpenMePageWithEditEvent());
                        emitter.onComplete();
                    }))
                    .subscribe(new WorkerDisposableCompletableObserver(view, true));
        }
    }

    @Override
    public void fetchMapDetail(long eventId, Region region) {
        // Uses the presenter Realm, so it must be called on the attach thread. The callbacks turn
        // a helper failure into a retry snackbar and a success into opening the map detail.
        MapHelper.fetchMapDetail(realm, eventId, region, new MapHelper.MapHelperCallback() {
            @Override
            public void onError() {
                view.showSnackbarError(R.string.please_try_again);
            }

            @Override
            public void openMapDetail(long eventId, Region region, Map map, long mapMarkerId, String markerTitle) {
                view.openMapDetail(eventId, region, map, mapMarkerId, markerTitle);
            }
        });
    }

    @Override
    public void prepareSearchEnvironment(long eventId) {
        // Stored before any async work, so the attendee tasks and history writes that follow use
        // this event.
        GlobalSearchToolbarPresenterImpl.this.eventId = eventId;
        addDisposable(Completable.fromAction(() -> {
            // Uses the presenter Realm on the subscribing thread. The listener is registered only
            // the first time. The view's timezone is set only when the event has a location.
            Event realmEvent1 = EventHelper.getEventFromRealm(realm, eventId);
            if (realmEvent1 != null) {
                addChangeListener(realmEvent1);
                EventLocation eventLocation = realmEvent1.getEventLocation();
                if (eventLocation != null) view.setTimezone(eventLocation.getTimezone());
            }
        })
                .andThen(RealmInteractorImpl.getCopyOfRealmNeededList(new OnAsyncGetter<Single<RealmResults<Component>>, Realm>() { @Override public Single<RealmResults<Component>> onGet(Realm realm) { return Single.just(
                        eventInteractor.getComponentsQuery(realm, eventId)
                                .in("typeId", sortedTypeList.toArray(new Integer[0]))
                                .or()
                                .beginGroup()
                                .equalTo("eventId", eventId)
                                .equalTo("settings.isHidden", true)
                                .equalTo("typeId", 6)
                                .equalTo("name", ResourceHelper.getString(R.string.attachments_title))
                                .endGroup()
                                .findAll()); }}
                ))
                .flatMapCompletable(componentList -> {
                    // The components come from a query: every type in sortedTypeList, or the
                    // hidden component of type 6 named with the attachments title. The id array is
                    // rebuilt to match their count, so a search that starts after this point
                    // queries exactly these components.
                    componentIds = new Long[componentList.size()];
                    setComponentList(componentList);
                    for (int i = 0, size = componentList.size(); i < size; i++) {
                        Component component = componentList.get(i);
                        componentIds[i] = component.getId();
                    }
                    return Completable.complete();
                })
                .andThen(Completable.fromAction(() -> {
                    // Runs after componentList is stored, because the lanes are built from
                    // getComponentList with sortedTypeList as the type order.
                    setGlobalTrackList(getComponentList(), sortedTypeList);
                }))
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true)));
    }

    /**
     * Returns the live list, not a copy. Callers that keep it must copy it first, as search does.
     */
    public synchronized List<FilterLane> getGlobalTrackList() {
        return globalFilterLaneList;
    }

    public synchronized void setQuery(String query) {
        this.query = query;
    }

    public synchronized String getQuery() {
        return query;
    }

    @Override
    protected void clear() {
        // Besides the base class reset, the query goes back to empty, so a load-more after clear
        // has no search term.
        super.clear();
        setQuery("");
    }

    @Override
    public void updateJoinStatus(final long eventId, final Session session, @Nullable ReminderOption reminderOption) {
        // The requested join status is the opposite of the current one. Without a reminder option,
        // a null reminder value is sent.
        boolean newJoinStatus = !SessionHelper.isJoined(session);
        Integer reminderValue = reminderOption != null ? reminderOption.getValue() : null;
        addDisposable(sessionInteractor
                .updateJoinStatusJsonApi(eventId, session.getComponentId(), session.getId(), newJoinStatus, reminderValue)
                .subscribeWith(new FrameSingleObserver<Session>() {
                    @Override
                    public void onSuccess(Session session) {
                        super.onSuccess(session);
                        // A successful toggle is broadcast on the event bus, and
                        // handleUpdate(UpdateSessionEvent) then replaces the row in the view.
                        eventBusManager.post(new UpdateSessionEvent(session));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The session passed in is changed and rebroadcast, so its row leaves the
                        // joining state whatever the error was.
                        session.setJoining(false);
                        eventBusManager.post(new UpdateSessionEvent(session));
                        // An OnPurposeException carrying a Session rebroadcasts that session and
                        // shows the join error dialog. One carrying a ConflictedSessionHolder
                        // shows the conflict dialog with the conflicting sessions. Any other
                        // payload shows the exception message. Errors that are not
                        // OnPurposeException show a snackbar only when they are offline errors.
                        if (e instanceof OnPurposeException) {
                            OnPurposeException onPurposeException = (OnPurposeException) e;
                            Object data = onPurposeException.getData();
                            if (data instanceof Session) {
                                eventBusManager.post(new UpdateSessionEvent((Session) data));
                                view.showSessionJoinErrorDialog(onPurposeException.getTitle(), onPurposeException.getMessage());
                            } else if (data instanceof ConflictedSessionHolder) {
                                ConflictedSessionHolder conflictedSessionHolder = (ConflictedSessionHolder) data;
                                view.showSessionConflictDialog(onPurposeException.getTitle(), onPurposeException.getMessage(),
                                        conflictedSessionHolder.getConflictedSessionList());
                            } else view.showSnackbarError(e.getMessage());
                        } else if (OfflineErrorManager.isOfflineError(e)) view.showSnackbarError(R.string.error_no_connection);
                    }
                })
        );
    }

    /**
     * Always saves the query to history. The list update handlers use it to re-run the current
     * search.
     */
    private synchronized void search(long eventId, String query) {
        search(eventId, query, true);
    }


    private synchronized void clearSearchDisposable() {
        // Null after detachView, when there is nothing left to cancel.
        if (compositeDisposableSearch != null) compositeDisposableSearch.clear();

    }

    private synchronized void addSearchDisposable(Disposable disposable) {
        // After detach there is no container, so the disposable is only logged with a
        // NullPointerException and not tracked.
        if (compositeDisposableSearch != null) compositeDisposableSearch.add(disposable);
        else
            Logger.e(TAG, "addSearchDisposable: ", new NullPointerException("compositeDisposableSearch is null"));
    }

    private synchronized void removeChangeListener() {
        // realmEvent is reset, so a later prepareSearchEnvironment can register a listener again.
        RealmInteractorImpl.removeAllChangeListeners(realmEvent);
        realmEvent = null;
    }

    private synchronized Single<Component> fetchAttendeeComponentOfEventTask(final long eventId) {
        // Uses the AttendeeHelper overload without a Realm argument and runs on whichever thread
        // subscribes. A missing attendee component becomes a NullPointerException error that names
        // the eventId.
        return Single.create(emitter -> {
            Component attendeeComponentOfEvent = AttendeeHelper.getAttendeeComponentOfEvent(eventId);
            if (attendeeComponentOfEvent == null)
                emitter.onError(new NullPointerException("couldn't fetch attendee component by eventId: " + eventId));
            else emitter.onSuccess(attendeeComponentOfEvent);
        });
    }

    private Single<ArrayList<GlobalSearchItem>> fetchAttendeeListTask(String query) {
        // getDynamicUrl comes from the base class and is read when the task is subscribed. When it
        // is non-empty, that URL's page is fetched. Otherwise the first page is fetched with the
        // query. The page is passed to the base handlePaginationData, and the result is delivered
        // on the main thread.
        return Single.fromCallable(this::getDynamicUrl).flatMap(stepDynamicUrl -> fetchAttendeeComponentOfEventTask(eventId)
                .flatMap(component -> {
                    Logger.info(TAG, "fetchAttendeeListTask: stepDynamicUrl: " + stepDynamicUrl);
                    if (TextUtilsFrame.isNotEmpty(stepDynamicUrl))
                        return eventInteractor.getAttendeeListPage(stepDynamicUrl, component.getEventId(), component.getId());
                    else return getFirstAttendeeListPage(component, query);
                })
                .flatMap(attendeePage -> handlePaginationData(new PaginationHolder<>(new ArrayList<>(attendeePage.getPaginatedData()),
                        attendeePage.getMetaJsonApi(), attendeePage.getLinkJsonApi())).observeOn(AndroidSchedulers.mainThread()))
        );
    }

    private Single<PaginationHolder<List<Attendee>>> getFirstAttendeeListPage(Component component, String query) {
        // The first page is requested with the false flag, the component's own event id and the
        // search query.
        return eventInteractor.getAttendeeListPage(false, component.getEventId(), component.getId(), query);
    }

    /**
     * Adds attendees who are not banned to the given lists, grouped under component headers. Name
     * matching splits the query on spaces, and each word may match a first or last name in Realm.
     * The candidates are then kept only if the whole query appears in the full name. Profile
     * title, company, place address and bio matches are added without that name filter.
     */
    private synchronized void queryAttendeeList(String query, List<FilterLane> filterPopupItemList, List<GlobalSearchItem> typeItemList) {
        try (Realm realm = Realm.getDefaultInstance()) {
            String[] attendeeSearch = query.split(" ");
            RealmQuery<Attendee> attendeeQuery = realm.where(Attendee.class)
                    .notEqualTo("status", "banned")
                    .and()
                    .beginGroup();
            for (String attendeeWord : attendeeSearch) {
                attendeeQuery = attendeeQuery.contains("profile.firstName", attendeeWord, Case.INSENSITIVE)
                        .or()
                        .contains("profile.lastName", attendeeWord, Case.INSENSITIVE);
            }
            RealmResults<Attendee> attendeeRealmResults = attendeeQuery.endGroup().findAll();
            ArrayList<Attendee> filteredList = new ArrayList<>(Collections2.filter(RealmInteractorImpl.copyArrayListProperties(realm, attendeeRealmResults), new Predicate<Attendee>() {
                // The query is lowercased once with Locale.US when the predicate is created, not
                // for each attendee checked.
                private final String predicateQuery = query.toLowerCase(Locale.US);

                @Override
                public boolean apply(Attendee attendee) {
                    if (attendee != null) {
                        return TextUtilsFrame.containsIgnoreCase(attendee.getProfile().getFullName(), predicateQuery);
                    } else return false;
                }
            }));
            RealmResults<Attendee> profileRealmResults = realm.where(Attendee.class)
                    .notEqualTo("status", "banned")
                    .and()
                    .beginGroup()
                    .contains("profile.title", query, Case.INSENSITIVE)
                    .or()
                    .contains("profile.company", query, Case.INSENSITIVE)
                    .or()
                    .contains("profile.placeAddress", query, Case.INSENSITIVE)
                    .or()
                    .contains("profile.bio", query, Case.INSENSITIVE)
                    .endGroup()
                    .findAll();
            ArrayList<Attendee> profileItemList = RealmInteractorImpl.copyArrayListProperties(realm, profileRealmResults);
            if (ListUtils.isNotEmpty(profileItemList)) filteredList.addAll(profileItemList);
            if (ListUtils.isNotEmpty(filteredList)) {
                // Name and profile matches can contain the same attendee, so duplicates are
                // removed before sorting.
                ListUtils.removeDuplicates(filteredList);
                Collections.sort(filteredList, (attendee01, attendee02) -> {
                    String lastName01 = attendee01.getProfile().getLastName();
                    String lastName02 = attendee02.getProfile().getLastName();
                    // String.compareTo compares UTF-16 code units, so the order is case-sensitive.
                    // "Smith" sorts before "de Vries" because uppercase letters come before
                    // lowercase ones.
                    return lastName01.compareTo(lastName02);
                });
                Pair<ArrayList<FilterPopupItem>, ArrayList<GlobalSearchItem>> pair =
                        ComponentHelper.prepareListWithHeaderByComponentOrder(realm, filteredList);
                // The popup items go in through a raw Collection cast, so no generic type check
                // applies when they are added to the FilterLane list.
                filterPopupItemList.addAll((Collection) pair.getFirst());
                typeItemList.addAll(pair.getSecond());
            }
        }
    }

    private synchronized void setComponentList(List<Component> componentList) {
        // Copied into the final field, so later changes to the caller's list do not reach it.
        this.componentList.clear();
        this.componentList.addAll(componentList);
    }

    private synchronized void setGlobalTrackList(List<Component> componentList, List<Integer> typeIdList) {
        // The lanes are rebuilt in place, so callers already holding getGlobalTrackList see the
        // new contents.
        globalFilterLaneList.clear();
        globalFilterLaneList.addAll(ComponentHelper.sortAndGetTrackListForGlobalSearch(componentList, typeIdList));
    }

    public synchronized List<Component> getComponentList() {
        return componentList;
    }

    private void updateSearchEnvironment() {
        // Waits 750 ms on the main thread and then runs the full preparation again. The work is
        // tracked in the base class's list operation disposables.
        addListOperationsDisposable(Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction(() -> prepareSearchEnvironment(eventId)))
                .subscribeWith(new FrameCompletableObserver()));
    }

    private synchronized void addChangeListener(Event event) {
        // Only the first event passed in gets a listener. Later calls are ignored until
        // removeChangeListener sets realmEvent back to null.
        if (realmEvent == null) {
            realmEvent = event;
            RealmInteractorImpl.addChangeListener(event, new RealmObjectChangeListener<Event>() {
                @Override
                public void onChange(@NonNull Event event, @Nullable ObjectChangeSet changeSet) {
                    // Any change to the watched Event rebuilds the component ids and filter lanes
                    // after the delay.
                    updateSearchEnvironment();
                }
            });
        }
    }

    @Subscribe
    protected synchronized void handleUpdate(UpdateSessionEvent updateSessionEvent) {
        // The changed session replaces its row in the view unless the event marks it as removed.
        if (!updateSessionEvent.isRemoved()) view.updateItem((GlobalSearchItem) updateSessionEvent.getObject());
    }

    @Subscribe
    protected synchronized void handleUpdate(UpdateSessionListEvent updateSessionListEvent) {
        // List-level changes re-run the search with the current query and save it to history
        // again.
        search(eventId, getQuery());
    }

    @Subscribe
    protected synchronized void handleUpdate(UpdateAnnouncementEvent announcementEvent) {
        // The changed announcement replaces its row in the view unless the event marks it as
        // removed.
        if (!announcementEvent.isRemoved()) view.updateItem((GlobalSearchItem) announcementEvent.getObject());
    }

    @Subscribe
    protected synchronized void handleUpdate(UpdateAnnouncementListEvent updateAnnouncementListEvent) {
        // A change to the announcement list re-runs the current query.
        search(eventId, getQuery());
    }

    @Subscribe
    protected synchronized void handleUpdate(final UpdateAttendeeEvent updateAttendeeEvent) {
        // Unlike the other single-item handlers, this one has no removed check and always updates
        // the attendee row.
        view.updateItem((GlobalSearchItem) updateAttendeeEvent.getObject());
    }

    @Subscribe
    protected synchronized void handleUpdate(UpdateAttendeeListEvent updateAttendeeListEvent) {
        // A change to the attendee list re-runs the current query.
        search(eventId, getQuery());
    }

    @Subscribe
    protected synchronized void handleUpdate(UpdateListItemEvent updateListItemEvent) {
        // A single list item is updated in place unless it was removed.
        if (!updateListItemEvent.isRemoved()) view.updateItem((GlobalSearchItem) updateListItemEvent.getObject());
    }

    @Subscribe
    protected synchronized void handleUpdate(UpdateItemListEvent updateSearchListEvent) {
        // A change to the item list re-runs the current query.
        search(eventId, getQuery());
    }

    @Subscribe
    protected synchronized void handleRemoveChangeListenerEvent(RemoveChangeListenerEvent removeChangeListenerEvent) {
        Logger.info(TAG, "handleRemoveChangeListenerEvent() called with: removeChangeListenerEvent = [" + removeChangeListenerEvent + "]");
        // Lets other screens detach this presenter's Event listener without detaching the
        // presenter.
        removeChangeListener();
    }

    private Single<Boolean> checkAttendeeComponentSelectionTask() {
        // Reads the view's lanes, then opens a Realm asynchronously. It emits true at the first
        // lane that is selected (isNotSelected false) and whose component has typeId 3. It emits
        // false for an empty lane list, or when no selected lane qualifies.
        return Single.fromCallable(() -> view.getFilterLaneList()).flatMap(filterLanesSelected -> RealmInteractorImpl.getRealmInstanceAsync().flatMap(realm -> {
            for (FilterLane filterLane : filterLanesSelected) {
                if (!filterLane.isNotSelected()) {
                    Component component = ComponentHelper.getComponent(realm, filterLane.getComponentId());
                    if (component != null && 3 == component.getTypeId()) return Single.just(true);
                }
            }
            return Single.just(false);
        }));
    }
}
