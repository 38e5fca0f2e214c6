/*
 * Contract for agenda list presenters: load a component's sessions, rebuild the list, and open a
 * session's live stream or recording.
 */
package com.zalviren.carbon.view.home.pages.events.agenda.base;

import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.view.home.pages.events.session.base.BaseSessionListPresenter;

public interface BaseAgendaListPresenter<V extends BaseAgendaListView> extends BaseSessionListPresenter {

    void executeFetchingSessionList(long componentId, String timezone);

    void executeListTask();

    void openLiveData(long eventId, Session session);

    void openReplayData(long eventId, Session session);
}
