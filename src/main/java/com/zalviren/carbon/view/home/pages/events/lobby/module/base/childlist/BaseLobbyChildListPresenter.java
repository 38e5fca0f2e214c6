/*
 * Presenter contract for a lobby module's child list: the list-fragment presenter plus a call that
 * fills the view from a block.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist;

import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;
import com.zalviren.carbon.model.entity.LobbyBlock;

public interface BaseLobbyChildListPresenter extends BaseListFragmentPresenter {

    /**
     * Loads the block's contents into the view.
     */
    void executeBlockChildList(LobbyBlock block);
}
