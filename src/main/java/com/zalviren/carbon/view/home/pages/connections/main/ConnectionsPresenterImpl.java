/*
 * Drives the connections page from three sources: server loads started by initItemList and
 * refresh, a stored query of accepted connections watched while the view is attached, and
 * event-bus posts for meeting updates and request pushes. attachView must run first, because it
 * opens the Realm that the query, its change listener and detachView's cleanup all use. detachView
 * removes the listener before closing that Realm. Results are moved to the main thread and handed
 * to the view through fillItemList, fillIncomingConnections and setupToolbar. A successful removal
 * reloads everything through refresh.
 */
package com.zalviren.carbon.view.home.pages.connections.main;

import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Meeting;
import com.zalviren.carbon.model.event.OpenConnectionRequestListEvent;
import com.zalviren.carbon.model.event.UpdateMeetingEvent;
import com.zalviren.carbon.model.request.ExportConnectionRequest;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.service.ConnectionService;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;
import com.google.common.eventbus.Subscribe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Loads my accepted connections and the incoming requests from the server (which stores them),
 * my events for the group filter, and removes or exports connections.
 */
public class ConnectionsPresenterImpl extends BaseListFragmentPresenterImpl<Connection, ConnectionsView>
        implements ConnectionsPresenter {

    private final ConnectionInteractor connectionInteractor;
    private final EventInteractor eventInteractor;
    /**
     * Used only by exportConnections; each subscription goes on to look up ConnectionService.
     */
    private final Single<CarbonNetworkManager> carbonNetworkManagerSingle;
    /**
     * Opened in attachView and closed in detachView; acceptedConnections belongs to this instance.
     */
    private Realm realm;
    /**
     * Held as a field so detachView can remove its listener, and so the listened-to results stay
     * strongly referenced while attached.
     */
    private RealmResults<Connection> acceptedConnections;

    public ConnectionsPresenterImpl(ConnectionInteractor connectionInteractor, EventInteractor eventInteractor,
                                    Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        this.connectionInteractor = connectionInteractor;
        this.eventInteractor = eventInteractor;
        this.carbonNetworkManagerSingle = carbonNetworkManagerSingle;
    }

    /**
     * The stored accepted connections are watched, so one accepted elsewhere (the request page)
     * shows in the list too; bursts of changes give one reload.
     */
    @Override
    public void attachView(ConnectionsView view, CompositeDisposable compositeDisposable) {
        // Each attach opens its own Realm instance, paired with the close in detachView.
        realm = Realm.getDefaultInstance();
        super.attachView(view, compositeDisposable);
        // A live query: Realm re-runs it and calls the listener below after any write that changes
        // the result.
        acceptedConnections = realm.where(Connection.class).equalTo("status", Connection.STATUS_ACCEPTED).findAll();
        acceptedConnections.addChangeListener(connections -> {
            // Each change cancels the pending reload and starts a new 750 ms timer. Five changes
            // 100 ms apart therefore end in one fillItemList, 750 ms after the last change.
            clearListOperationsDisposable();
            // The list is copied from the current results when the timer fires, so it reflects the
            // latest stored state rather than the state at the first change.
            addListOperationsDisposable(Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(() -> this.view.fillItemList(RealmInteractorImpl.copyArrayListProperties(realm, acceptedConnections))));
        });
    }

    /**
     * A connection request push (after home has switched to this tab, on the main thread) opens the
     * request list.
     */
    @Subscribe
    protected void handleOpenConnectionRequestListEvent(OpenConnectionRequestListEvent openConnectionRequestListEvent) {
        // Runs while the view is attached; the page itself opens the request list.
        view.openRequestListPage();
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The listener goes before the Realm is closed, since the results belong to that instance;
        // super runs last.
        RealmInteractorImpl.removeAllChangeListeners(acceptedConnections);
        RealmInteractorImpl.closeRealmInstance(realm);
        super.detachView(retainInstance);
    }

    @Override
    public void initItemList() {
        // Base list setup first, then the three server loads.
        super.initItemList();
        loadConnections();
    }

    @Override
    public void refresh() {
        // Same order as initItemList: base refresh, then a full reload.
        super.refresh();
        loadConnections();
    }

    private void loadConnections() {
        // The three requests run independently and may finish in any order. Each is added to the
        // presenter's disposables, and only the accepted-list observer is built with true.
        addDisposable(eventInteractor.getMyEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<List<com.zalviren.carbon.model.entity.Event>>(view, false) {
                    @Override
                    public void onSuccess(List<com.zalviren.carbon.model.entity.Event> events) {
                        super.onSuccess(events);
                        // Copied into an ArrayList because the view takes that type.
                        view.setupToolbar(new ArrayList<>(events));
                    }
                }));

        addDisposable(connectionInteractor.getWholeAcceptedConnectionList(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<List<Connection>>(view, true) {
                    @Override
                    public void onSuccess(List<Connection> connections) {
                        super.onSuccess(connections);
                        // The server list fills the view directly; a later stored change replaces
                        // it through the debounced listener.
                        view.fillItemList(new ArrayList<>(connections));
                    }
                }));

        addDisposable(connectionInteractor.getWholeIncomingConnectionList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<List<Connection>>(view, false) {
                    @Override
                    public void onSuccess(List<Connection> connections) {
                        super.onSuccess(connections);
                        // The incoming requests go to a separate view slot, not the main list.
                        view.fillIncomingConnections(new ArrayList<>(connections));
                    }
                }));
    }

    /**
     * A meeting changed (a realtime MEETING update): the connections of the two in it take their
     * stored meetings again; ConnectionHelper's load stores them and tells the lists.
     */
    @Subscribe
    public void handleUpdateMeetingEvent(UpdateMeetingEvent updateMeetingEvent) {
        // The meeting's source and target ids are read off the posted object before going
        // off-thread.
        Meeting meeting = updateMeetingEvent.getObject();
        // Runs on the io scheduler and is subscribed with no callbacks, so nothing reaches the
        // view, and an error goes to RxJava's global error handler.
        addDisposable(Completable.fromAction(() -> {
            for (long userId : new long[]{meeting.getSourceId(), meeting.getTargetId()}) {
                Connection connection = ConnectionHelper.getConnectionByUserId(userId);
                // A user with no stored connection is skipped; the reload result is not awaited
                // here.
                if (connection != null) ConnectionHelper.loadConnection(connection, false, false, false, true);
            }
        }).subscribeOn(Schedulers.io()).subscribe());
    }

    @Override
    public void removeConnection(long userId) {
        Logger.d(TAG, "removeConnection() called with: userId = [" + userId + "]");
        addDisposable(connectionInteractor.removeConnection(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // After the server confirms the removal the whole page reloads, rather
                        // than dropping one row locally.
                        refresh();
                    }
                }));
    }

    @Override
    public void exportConnections(String email) {
        Logger.d(TAG, "exportConnections() called with: email = [" + email + "]");
        // The request carries only the email address.
        ExportConnectionRequest request = new ExportConnectionRequest();
        request.setEmail(email);
        // Chain: network manager, then ConnectionService, then the export call. singleOrError
        // fails if that call emits no item or more than one, and the base observer alone handles
        // the result.
        addDisposable(carbonNetworkManagerSingle
                .flatMap(networkManager -> networkManager.getService(ConnectionService.class))
                .flatMap(service -> service.exportConnectionsJsonApi(request).singleOrError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<>(view, true)));
    }
}
