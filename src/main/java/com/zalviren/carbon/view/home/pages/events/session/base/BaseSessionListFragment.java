/*
 * Shows an event's sessions in a RecyclerView and sends join or leave requests through the
 * presenter. Builder copies eventId, timezone and the reminder flag onto the fragment, and both
 * click listeners read eventId and timezone from those fields, so they carry the builder's values
 * (0 and null when a setter was never called). A join click marks the row as joining and redraws
 * it before the presenter's request is sent; the answer later replaces the row through updateItem.
 */
package com.zalviren.carbon.view.home.pages.events.session.base;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.zalviren.carbon.provider.helper.ReminderHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.session.adapter.SessionAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * A list of an event's sessions in the event's timezone: a row opens the session's detail page in
 * the parent's container, its add button joins or leaves the session (asking for a reminder first
 * when the component offers one).
 */
public abstract class BaseSessionListFragment<A extends SessionAdapter, V extends BaseListFragmentView<Session>, P extends BaseSessionListPresenter>
        extends BaseListFragment<Session, RecyclerView, A, V, P> {

    @Inject
    protected CarbonTelemetryListener telemetry;

    protected long eventId;
    protected String timezone;
    protected boolean isSessionReminderEnabled;

    /**
     * Row tap: the detail page gets the same session, the list's timezone and eventId, and is
     * added to the container the parent gave as parentBaseContainerId.
     */
    protected BaseRecyclerAdapter.ItemClickListener<Session> openSessionDetailClickListener = new BaseRecyclerAdapter.ItemClickListener<Session>() {
        @Override
        public void onItemClicked(Session session) {
            addFragmentToParent(parentBaseContainerId, new AgendaDetailToolbarFragment.Builder()
                    .session(session)
                    .timezone(timezone)
                    .eventId(eventId)
                    .build());
        }
    };

    /**
     * Add-button tap: when SessionHelper says a reminder can be asked for, the dialog lists the
     * options for the session's start time and the chosen option goes on to updateJoinStatus;
     * otherwise the request goes out at once with no reminder (null).
     */
    protected BaseRecyclerAdapter.ItemClickListener<Session> joinSessionClickListener = new BaseRecyclerAdapter.ItemClickListener<Session>() {
        @Override
        public void onItemClicked(Session session) {
            if (SessionHelper.shouldShowReminderDialog(session)) {
                ReminderHelper.showReminderDialog(ReminderHelper.getReminderOptions(session.getStartTime()), null,
                        reminderOption -> updateJoinStatus(session, reminderOption));
            } else {
                updateJoinStatus(session, null);
            }
        }
    };

    /**
     * The row shows the joining state at once; the answer redraws it.
     */
    private void updateJoinStatus(Session session, @Nullable ReminderOption reminderOption) {
        session.setJoining(true);
        // ListUtils.indexOf searches the adapter's current list; -1 means the session is not
        // shown, so no row is redrawn, but the request below is still sent.
        int position = ListUtils.indexOf(listadapter.getItemList(), session);
        if (position != -1) {
            listadapter.postNotifyItemChanged(position);
        }
        presenter.updateJoinStatus(eventId, session, reminderOption);
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return getView().findViewById(R.id.recycler_view);
    }

    /**
     * Synchronized on the fragment instance, so concurrent callers replace rows one at a time; the
     * replacing itself is the base class's updateItem.
     */
    public synchronized boolean updateItem(Session item, boolean refresh) {
        return super.updateItem(item, refresh);
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * Raw over CoreBuilder, so the agenda builders can chain their own setters; build() hands back
     * the fragment for them to cast.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static abstract class Builder<BuilderType extends Builder<?, ?>, FragmentType extends BaseSessionListFragment>
            extends BaseFragment.CoreBuilder {

        private long eventId;
        private String timezone;
        private boolean isSessionReminderEnabled;

        // The fields go onto whatever fragment CoreBuilder.build() returns; the unchecked cast
        // means a subclass builder must produce its own fragment type, or the caller gets a
        // ClassCastException where it uses the result.
        @Override
        public FragmentType build() {
            FragmentType fragment = (FragmentType) super.build();
            fragment.eventId = eventId;
            fragment.timezone = timezone;
            fragment.isSessionReminderEnabled = isSessionReminderEnabled;
            return fragment;
        }

        public BuilderType eventId(long eventId) {
            this.eventId = eventId;
            return (BuilderType) this;
        }

        public BuilderType timezone(String timezone) {
            this.timezone = timezone;
            return (BuilderType) this;
        }

        public BuilderType isSessionReminderEnabled(boolean isSessionReminderEnabled) {
            this.isSessionReminderEnabled = isSessionReminderEnabled;
            return (BuilderType) this;
        }
    }
}
