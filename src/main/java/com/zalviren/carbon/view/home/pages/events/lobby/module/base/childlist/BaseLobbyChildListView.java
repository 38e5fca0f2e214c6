package com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist;

import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

/**
 * A lobby module's list as its presenter drives it.
 */
public interface BaseLobbyChildListView<T> extends BaseListFragmentView<T> {

    /**
     * The block's contents are all shown.
     */
    void onBlockLoadedCompletely();

    /**
     * The block has nothing to show (or could not be loaded).
     */
    void onBlockError();
}
