/*
 * Presenter for the live-stream lobby module, adding a call that handles a tapped content row with
 * the lobby component's id.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist;

import com.zalviren.carbon.model.entity.LobbyBlockContent;
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListPresenter;

public interface LobbyLiveStreamListPresenter extends BaseLobbyChildListPresenter {

    void openBlockContentLiveStream(Long lobbyComponentId, LobbyBlockContent content);
}
