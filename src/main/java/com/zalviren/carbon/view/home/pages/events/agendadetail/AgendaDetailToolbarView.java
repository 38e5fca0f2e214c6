/*
 * Declares the calls a presenter can make on a session detail page with a toolbar: refreshing the
 * shown session, handling back, and showing a titled dialog over a list of conflicting sessions.
 */
package com.zalviren.carbon.view.home.pages.events.agendadetail;

import com.zalviren.carbon.model.entity.ConflictedSession;
import com.zalviren.carbon.model.entity.Session;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

import java.util.ArrayList;

public interface AgendaDetailToolbarView extends BaseToolbarFragmentView {

    void updateSession(Session session);

    boolean onBackPressed();

    void showSessionConflictDialog(String title, String message, ArrayList<ConflictedSession> sessionList);
}
