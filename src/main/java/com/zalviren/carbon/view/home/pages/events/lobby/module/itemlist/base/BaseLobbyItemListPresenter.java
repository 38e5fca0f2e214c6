/*
 * Item-list presenter type; it adds nothing to the lobby child-list presenter contract.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base;

import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListPresenter;

public interface BaseLobbyItemListPresenter extends BaseLobbyChildListPresenter {
}
