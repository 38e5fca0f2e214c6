/*
 * View for the live-stream lobby module: LobbyBlockContent rows, plus a call that opens a given
 * live stream's detail.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist;

import com.zalviren.carbon.model.entity.LiveStream;
import com.zalviren.carbon.model.entity.LobbyBlockContent;
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListView;

public interface LobbyLiveStreamListView extends BaseLobbyChildListView<LobbyBlockContent> {

    void openLiveStreamDetail(LiveStream liveStream);
}
