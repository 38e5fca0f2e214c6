/*
 * Adds the two callbacks the agenda presenter needs to the lobby child list view: redrawing one
 * session's row and showing the sessions that conflict with a join.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda;

import com.zalviren.carbon.model.entity.ConflictedSession;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListView;

import java.util.ArrayList;

public interface LobbyAgendaView extends BaseLobbyChildListView<Session> {

    /**
     * Redraws the session's row, if the list shows the session.
     */
    void updateSession(Session session);

    void showSessionConflictDialog(String title, String message, ArrayList<ConflictedSession> sessionList);
}
