/*
 * Injects the connections and request list fragments from ConnectionsModule and opens a child
 * scope for a connection's details.
 */
package com.zalviren.carbon.dagger.controller.home.connections;

import com.zalviren.carbon.dagger.controller.home.connectiondetail.ConnectionDetailModule;
import com.zalviren.carbon.dagger.controller.home.connectiondetail.ConnectionDetailSubComponent;
import com.zalviren.carbon.view.home.pages.connections.main.ConnectionsFragment;
import com.zalviren.carbon.view.home.pages.connections.requests.RequestListFragment;

import dagger.Subcomponent;

/**
 * The connections page and the pages it opens, sharing one ConnectionsModule.
 */
@Subcomponent(modules = {ConnectionsModule.class})
public interface ConnectionsSubComponent {

    void inject(ConnectionsFragment connectionsFragment);

    void inject(RequestListFragment requestListFragment);

    // The caller supplies the module instance, and the child inherits this component's bindings,
    // so interactors visible here are visible to the detail presenters.
    ConnectionDetailSubComponent createConnectionDetailSubComponent(ConnectionDetailModule connectionDetailModule);
}
