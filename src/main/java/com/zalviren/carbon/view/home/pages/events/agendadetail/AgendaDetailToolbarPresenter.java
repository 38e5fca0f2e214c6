/*
 * Contract for the session detail presenter: one fetch by id for a recreated screen, four requests
 * that change the user's state on a session, and opening its live stream or recording. Results
 * come back through AgendaDetailToolbarView.
 */
package com.zalviren.carbon.view.home.pages.events.agendadetail;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;

public interface AgendaDetailToolbarPresenter extends BaseToolbarFragmentPresenter {

    void fetchSession(long sessionId);

    void updateJoinStatus(long eventId, Session session, @Nullable ReminderOption reminderOption);

    void updateReminder(long eventId, Session session, ReminderOption reminderOption);

    void updateNote(long eventId, Session session, String note);

    void updateRating(long eventId, Session session, float rating);

    void openLiveData(Session session);

    void openReplayData(Session session);
}
