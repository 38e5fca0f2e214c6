/*
 * Detail list of sessions on the base detail-list fragment: each row shows the session's name, its
 * start date, and its start and end times in the event's timezone. A row click adds the session's
 * agenda detail page to the parent container, carrying the timezone and eventId along.
 */
package com.zalviren.carbon.view.home.pages.events.session;

import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.base.BaseDetailListFragment;
import com.drarerex.frame.provider.utils.DateHelper;

import java.util.ArrayList;

/**
 * The sessions linked to an item or region, each with its time in the event's timezone. A click
 * opens the session's detail page in the parent's container.
 */
public class SessionListFragment extends BaseDetailListFragment<Session> {

    private boolean isSessionReminderEnabled;

    @Override
    protected String getRowName(Session session) {
        return session.getName();
    }

    /**
     * Only the start date is shown, so a session ending on a later day shows its end time alone,
     * without that day's date.
     */
    @Override
    protected String getRowInfo(Session session) {
        return DateHelper.formatDate(session.getStartTime(), "EEE, MMM d", timezone) + ", "
                + DateHelper.formatTime(session.getStartTime(), "h:mm aaa", timezone) + " - "
                + DateHelper.formatTime(session.getEndTime(), "h:mm aaa", timezone);
    }

    /**
     * timezone, eventId and parentBaseContainerId come from the base fragment.
     */
    @Override
    protected void onItemClicked(Session session) {
        addFragmentToParent(parentBaseContainerId, new AgendaDetailToolbarFragment.Builder()
                .session(session)
                .timezone(timezone)
                .eventId(eventId)
                .build());
    }

    public static class Builder extends BaseDetailListFragment.Builder<Builder, SessionListFragment, Session> {
        private boolean isSessionReminderEnabled;

        @Override
        protected Class<SessionListFragment> initClass() {
            return SessionListFragment.class;
        }

        /**
         * The reminder flag is copied after super.build(), and it is false unless the Builder set
         * it.
         */
        @Override
        public SessionListFragment build() {
            SessionListFragment fragment = super.build();
            fragment.isSessionReminderEnabled = isSessionReminderEnabled;
            return fragment;
        }

        /**
         * Typed alias for the base builder's list.
         */
        public Builder sessionList(ArrayList<Session> sessionList) {
            return list(sessionList);
        }

        public Builder isSessionReminderEnabled(boolean isSessionReminderEnabled) {
            this.isSessionReminderEnabled = isSessionReminderEnabled;
            return this;
        }
    }
}
