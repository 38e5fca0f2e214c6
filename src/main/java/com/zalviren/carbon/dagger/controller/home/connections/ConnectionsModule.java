/*
 * Provides the connections page presenter and the request list presenter. Both use the connection
 * and event interactors from the enclosing graph. Only the main presenter also receives the
 * network manager Single. The request list method is public, while the main one is
 * package-private.
 */
package com.zalviren.carbon.dagger.controller.home.connections;

import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.connections.main.ConnectionsPresenter;
import com.zalviren.carbon.view.home.pages.connections.main.ConnectionsPresenterImpl;

import com.zalviren.carbon.view.home.pages.connections.requests.RequestListPresenter;
import com.zalviren.carbon.view.home.pages.connections.requests.RequestListPresenterImpl;

import dagger.Module;
import dagger.Provides;

import io.reactivex.rxjava3.core.Single;

@Module
public class ConnectionsModule {

    @Provides
    ConnectionsPresenter provideConnectionsPresenter(ConnectionInteractor connectionInteractor,
                                                     EventInteractor eventInteractor,
                                                     Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        // This method passes the Single on without subscribing to it, so providing the presenter
        // does not itself wait on the network manager.
        return new ConnectionsPresenterImpl(connectionInteractor, eventInteractor, carbonNetworkManagerSingle);
    }

    @Provides
    public RequestListPresenter provideRequestListPresenter(ConnectionInteractor connectionInteractor,
                                                            EventInteractor eventInteractor) {
        return new RequestListPresenterImpl(connectionInteractor, eventInteractor);
    }
}
