package com.zalviren.carbon.provider.network.interactor.connection;

import com.zalviren.carbon.model.entity.Connection;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import io.realm.RealmResults;

public interface ConnectionInteractor {

    /**
     * Sends a connection request to the user (or accepts theirs) and stores the connection.
     */
    Single<Connection> addConnection(long userId);

    /**
     * Removes the connection, a pending request either way included, here and on the server.
     */
    Completable removeConnection(long userId);

    Single<Connection> getConnection(long userId);

    /**
     * The stored requests other users sent to me.
     */
    Single<RealmResults<Connection>> getIncomingConnections(Realm realm);

    /**
     * Every page; the stored list of that kind is replaced.
     */
    Single<List<Connection>> getWholeIncomingConnectionList();

    /**
     * Every page; willRemove drops the stored connections of that kind the server no longer sends.
     */
    Single<List<Connection>> getWholeIncomingConnectionList(boolean willRemove);

    Single<List<Connection>> getWholeAcceptedConnectionList(boolean willRemove);

    Single<List<Connection>> getWholeOutgoingConnectionList(boolean willRemove);
}
