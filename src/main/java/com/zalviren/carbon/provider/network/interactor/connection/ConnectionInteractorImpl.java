/*
 * Fetches, stores and removes the signed-in user's connections, pairing each ConnectionService
 * call with a Realm write. The service arrives as a Single resolved only on subscription. List
 * loads walk every page of one type, zip the pages with the user's meetings and restore locally
 * known event state. They then write the result in one transaction, first deleting stored rows of
 * that type when asked. queryOfType defines what each type means in the local store and is shared
 * by reads and that deletion step.
 */
package com.zalviren.carbon.provider.network.interactor.connection;

import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.jsonapi.ConnectionJsonApi;
import com.zalviren.carbon.model.request.AddConnectionRequest;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.helper.MoshiHelper;
import com.zalviren.carbon.provider.network.interactor.meeting.MeetingInteractor;
import com.zalviren.carbon.provider.network.service.ConnectionService;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * Connections are keyed by the other user's id. Accepted ones have status "accepted"; a pending
 * one is incoming when I am its target, outgoing when I am its source.
 */
public class ConnectionInteractorImpl implements ConnectionInteractor {

    /**
     * The type fills %1$s, e.g. "v1/connections?type=incoming" for the first page. Later pages
     * come from each document's links.next.
     */
    private static final String URL_CONNECTIONS = "v1/connections?type=%1$s";
    private static final String TYPE_ACCEPTED = "accepted";
    private static final String TYPE_INCOMING = "incoming";
    private static final String TYPE_OUTGOING = "outgoing";

    private final Single<ConnectionService> connectionServiceSingle;
    private final MeetingInteractor meetingInteractor;
    private final RealTimeManager realTimeManager;

    public ConnectionInteractorImpl(Single<ConnectionService> connectionServiceSingle,
                                    MeetingInteractor meetingInteractor, RealTimeManager realTimeManager) {
        this.connectionServiceSingle = connectionServiceSingle;
        this.meetingInteractor = meetingInteractor;
        this.realTimeManager = realTimeManager;
    }

    @Override
    public Single<Connection> addConnection(long userId) {
        // The request is built at subscription, so each retry sends a fresh body.
        return Single.fromCallable(() -> {
                    AddConnectionRequest request = new AddConnectionRequest();
                    request.setUserId(userId);
                    return request;
                })
                .flatMap(request -> connectionServiceSingle.flatMap(connectionService ->
                        connectionService.addConnectionJsonApi(request).singleOrError()))
                .map(document -> withStoredEvents(Connection.fromConnectionJsonApi(document.get())))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    @Override
    public Completable removeConnection(long userId) {
        // The server removal runs first. The stored row is deleted only after it completes, so a
        // failed request leaves the local connection in place.
        return connectionServiceSingle
                .flatMap(connectionService -> connectionService.removeConnectionJsonApi(userId).singleOrError())
                .ignoreElement()
                .andThen(RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        RealmInteractorImpl.deleteFromRealmById(realm, Connection.class, userId);
                    }
                }));
    }

    @Override
    public Single<Connection> getConnection(long userId) {
        return connectionServiceSingle
                .flatMap(connectionService -> connectionService.getConnectionJsonApi(userId).singleOrError())
                // ConnectionHelper's load keeps the stored events together and meetings, and stores it
                .map(document -> ConnectionHelper.loadConnection(Connection.fromConnectionJsonApi(document.get()), false, false, true, true));
    }

    @Override
    public Single<RealmResults<Connection>> getIncomingConnections(Realm realm) {
        // The query runs at subscription on the given Realm, so the results belong to that Realm
        // and its thread.
        return Single.fromCallable(() -> queryOfType(realm, TYPE_INCOMING).findAll());
    }

    @Override
    public Single<List<Connection>> getWholeIncomingConnectionList() {
        // Passing true means stored incoming requests the server no longer returns are dropped,
        // which makes the stored list a replacement.
        return getWholeIncomingConnectionList(true);
    }

    @Override
    public Single<List<Connection>> getWholeIncomingConnectionList(boolean willRemove) {
        return getWholeConnectionList(TYPE_INCOMING, willRemove);
    }

    @Override
    public Single<List<Connection>> getWholeAcceptedConnectionList(boolean willRemove) {
        return getWholeConnectionList(TYPE_ACCEPTED, willRemove);
    }

    @Override
    public Single<List<Connection>> getWholeOutgoingConnectionList(boolean willRemove) {
        return getWholeConnectionList(TYPE_OUTGOING, willRemove);
    }

    /**
     * zipWith subscribes to the page walk and to getUserMeetings, and combines them only when both
     * succeed. A failure in either fails the whole load and skips the Realm write.
     */
    private Single<List<Connection>> getWholeConnectionList(String type, boolean willRemove) {
        return MoshiHelper.getInstance()
                .getResourceListRecursion(String.format(URL_CONNECTIONS, type),
                        new OnAsyncGetter<Single<CarbonArrayDocument<ConnectionJsonApi>>, String>() {
                            @Override
                            public Single<CarbonArrayDocument<ConnectionJsonApi>> onGet(String url) {
                                return connectionServiceSingle.flatMap(connectionService ->
                                        connectionService.getConnectionListJsonApi(url).singleOrError());
                            }
                        })
                // my meetings load with the connections and are merged into them
                .zipWith(meetingInteractor.getUserMeetings(), ConnectionHelper::convertConnectionList)
                .map(connectionList -> {
                    List<Connection> connections = new ArrayList<>();
                    for (Connection connection : connectionList)
                        connections.add(withStoredEvents(connection));
                    return connections;
                })
                .flatMap(connections -> RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        if (willRemove) {
                            // Iterates over a plain copy, so the deletions do not act on the query
                            // result being walked. Example: stored incoming 1, 2, 3 and server
                            // sends 2, 4. All three are deleted, then 2 and 4 are written, leaving
                            // 2, 4. With willRemove false the store ends as 1, 2, 3, 4.
                            for (Connection stored : new ArrayList<>(queryOfType(realm, type).findAll()))
                                RealmInteractorImpl.deleteFromRealmById(realm, Connection.class, stored.getId());
                        }
                        // This write follows the deletion in the same transaction, so connections
                        // the server still sends reappear immediately and readers never see the
                        // type emptied.
                        realm.copyToRealmOrUpdate(connections);
                    }
                }).toSingleDefault(connections));
    }

    /**
     * The events a connection shares with me keep what only this device knows of them (the event
     * I am inside, whether it is loaded), as ConnectionHelper's load keeps them; stored as they
     * come, they would mark my inside event as left.
     */
    private static Connection withStoredEvents(Connection connection) {
        // A connection with no shared events is returned unchanged.
        if (connection.getEventsTogether() != null) {
            EventHelper.updateMiniEventListFromRealm(connection.getEventsTogether());
        }
        return connection;
    }

    private static RealmQuery<Connection> queryOfType(Realm realm, String type) {
        RealmQuery<Connection> query = realm.where(Connection.class);
        // Accepted connections match on status alone, whichever user sent the request.
        if (TYPE_ACCEPTED.equals(type)) return query.equalTo("status", Connection.STATUS_ACCEPTED);
        // Read from the stored session. When nobody is signed in this is the raw user's id, so
        // pending queries match no real connection.
        long myUserId = SessionManager.getCurrentUser().getId();
        // Incoming means pending with my id as targetId; outgoing means pending with my id as
        // sourceId.
        return query.equalTo("status", Connection.STATUS_PENDING)
                .equalTo(TYPE_INCOMING.equals(type) ? "targetId" : "sourceId", myUserId);
    }
}
