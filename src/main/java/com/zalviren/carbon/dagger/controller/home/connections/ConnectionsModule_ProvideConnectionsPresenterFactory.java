/*
 * Offers only a static method that asks a ConnectionsModule for the connections presenter and
 * rejects a null result with NullPointerException. There is no provider object here, so callers
 * must already hold the resolved dependencies and the module.
 */
package com.zalviren.carbon.dagger.controller.home.connections;

import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.connections.main.ConnectionsPresenter;

import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Single;

public final class ConnectionsModule_ProvideConnectionsPresenterFactory {
  /**
   * Private and empty, so the class is never instantiated and is used only through its static
   * method.
   */
  private ConnectionsModule_ProvideConnectionsPresenterFactory() {
  }

  public static ConnectionsPresenter provideConnectionsPresenter(ConnectionsModule instance,
      ConnectionInteractor connectionInteractor, EventInteractor eventInteractor,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideConnectionsPresenter(connectionInteractor, eventInteractor, carbonNetworkManagerSingle));
  }
}
