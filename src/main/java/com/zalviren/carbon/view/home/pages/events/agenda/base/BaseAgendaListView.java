/*
 * View contract for agenda lists. Besides filling the list, it can replace one session row and
 * show the dialog of sessions that clash with a join.
 */
package com.zalviren.carbon.view.home.pages.events.agenda.base;

import com.zalviren.carbon.model.entity.ConflictedSession;
import com.zalviren.carbon.model.entity.Session;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

import java.util.ArrayList;

public interface BaseAgendaListView extends BaseListFragmentView<Session> {

    boolean updateItem(Session item, boolean refresh);

    void showSessionConflictDialog(String title, String message, ArrayList<ConflictedSession> sessionList);
}
