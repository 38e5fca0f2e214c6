/*
 * Presenter side of the session lists: the fragment calls it after marking a row as joining.
 */
package com.zalviren.carbon.view.home.pages.events.session.base;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

public interface BaseSessionListPresenter extends BaseListFragmentPresenter {

    /**
     * reminderOption is null when the fragment skipped the reminder dialog.
     */
    void updateJoinStatus(long eventId, Session session, @Nullable ReminderOption reminderOption);
}
