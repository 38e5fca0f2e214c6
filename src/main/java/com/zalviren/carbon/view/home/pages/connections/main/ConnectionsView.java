package com.zalviren.carbon.view.home.pages.connections.main;

import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Event;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

import java.util.ArrayList;

/**
 * The connections page: my accepted connections, the bell for incoming requests, the group filter.
 */
public interface ConnectionsView extends BaseListFragmentView<Connection> {

    boolean updateItem(Connection item, boolean removeItemFromIndex);

    void fillIncomingConnections(ArrayList<Connection> incomingConnections);

    void openRequestListPage();

    void setupToolbar(ArrayList<Event> myEventList);

    void resetItemTouchHelper();

    void setEnableConnectionsBadge(boolean isEnabled);
}
