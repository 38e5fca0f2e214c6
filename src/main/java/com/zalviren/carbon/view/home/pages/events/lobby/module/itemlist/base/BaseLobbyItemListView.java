/*
 * Lobby child-list view fixed to Item rows, with no methods of its own.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base;

import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListView;

public interface BaseLobbyItemListView extends BaseLobbyChildListView<Item> {
}
