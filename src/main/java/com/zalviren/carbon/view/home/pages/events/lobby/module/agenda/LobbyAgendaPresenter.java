/*
 * What the agenda lobby module asks of its presenter beyond the block list: updating a session's
 * join status with a reminder option that may be null, and opening a session's live stream or
 * recording.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListPresenter;

public interface LobbyAgendaPresenter extends BaseLobbyChildListPresenter {

    void updateJoinStatus(long eventId, Session session, @Nullable ReminderOption reminderOption);

    void openLiveData(Session session);

    void openReplayData(Session session);
}
