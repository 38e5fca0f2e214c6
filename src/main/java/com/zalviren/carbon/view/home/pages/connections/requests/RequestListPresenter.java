package com.zalviren.carbon.view.home.pages.connections.requests;

import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

public interface RequestListPresenter extends BaseListFragmentPresenter {

    void refresh();

    /**
     * Accepts the request of this user.
     */
    void addConnection(long userId);

    /**
     * Declines the request of this user.
     */
    void removeConnection(long userId);
}
