/*
 * Presenter contract for the connections page: reload, remove a connection by user id, and export
 * connections for an email address.
 */
package com.zalviren.carbon.view.home.pages.connections.main;

import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

public interface ConnectionsPresenter extends BaseListFragmentPresenter {

    void refresh();

    void removeConnection(long userId);

    void exportConnections(String email);
}
