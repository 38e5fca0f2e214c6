package com.zalviren.carbon.view.home.pages.events.customcomponentlist;

import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

public interface CustomComponentListPresenter extends BaseListFragmentPresenter {

    /**
     * Shows the component's title and lanes, then its items.
     */
    void executeCustomListComponent(long componentId);

    /**
     * Applies the list's order again after an item was inserted or moved.
     */
    void executeOrder();
}
