/*
 * Shows the sessions of a lobby agenda block and routes each row action. The adapter gets four
 * click listeners. The row opens AgendaDetailToolbarFragment in the parent container. The live and
 * replay buttons record a telemetry click and then ask the presenter to open the stream. The join
 * button may first ask for a reminder before calling updateJoinStatus. updateJoinStatus shows the
 * row as joining before the request goes out, and the presenter's later updateSession call redraws
 * it again. eventId and timezone come from the Builder; the presenter and telemetry are injected
 * by the event landing subcomponent in initDagger.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda


import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.ConflictedSession
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.provider.enums.ReminderOption
import com.zalviren.carbon.provider.helper.ReminderHelper
import com.zalviren.carbon.provider.helper.SessionHelper
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment
import com.zalviren.carbon.view.home.pages.events.conflict.dialog.SessionConflictDialogFragment
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment
import com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.adapter.LobbyAgendaSessionAdapter
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListAdapter
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListFragment
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListPresenter
import com.zalviren.carbon.view.home.pages.events.reminder.dialog.SessionReminderDialogFragment
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter
import com.drarerex.frame.provider.utils.ListUtils

import javax.inject.Inject

/**
 * The lobby module of the agenda and happening_now blocks: their sessions under start-time headers.
 * A row opens the session detail; its buttons join the session and watch it live or its recording,
 * as in the agenda.
 */
class LobbyAgendaFragment : BaseLobbyChildListFragment<Session, LobbyAgendaView>(), LobbyAgendaView {

    /**
     * lateinit, so reading either field before initDagger has run throws.
     */
    @Inject
    lateinit var agendaPresenter: LobbyAgendaPresenter
    @Inject
    lateinit var telemetry: CarbonTelemetryListener

    /**
     * Both are assigned only by the Builder; timezone may be null and is handed as is to the
     * adapter, the detail page and the conflict dialog.
     */
    var eventId: Long = 0
    var timezone: String? = null

    override fun initDagger() {
        EventLandingFragment.getEventLandingSubComponent().inject(this)
    }

    override fun initLayoutId() = R.layout.fragment_lobby_module

    override fun initPresenter(): BaseLobbyChildListPresenter = agendaPresenter

    /**
     * The four listeners are passed in the order row, watch live, watch replay, join; the
     * adapter's constructor parameter order decides which view triggers each.
     */
    override fun initRecyclerAdapter(): BaseLobbyChildListAdapter<Session> = LobbyAgendaSessionAdapter(timezone,
        object : BaseRecyclerAdapter.ItemClickListener<Session> {
            override fun onItemClicked(item: Session) {
                // The lobby sets parentBaseContainerId to frame_home_events, so the detail opens
                // in that container, outside this module.
                addFragmentToParent(parentBaseContainerId, AgendaDetailToolbarFragment.Builder()
                    .session(item)
                    .timezone(timezone)
                    .eventId(eventId)
                    .build())
            }
        },
        object : BaseRecyclerAdapter.ItemClickListener<Session> {
            override fun onItemClicked(item: Session) {
                // Tracked before the presenter opens the stream, so the click counts even if
                // opening fails.
                telemetry.trackSessionWatchLiveClick(item)
                agendaPresenter.openLiveData(item)
            }
        },
        object : BaseRecyclerAdapter.ItemClickListener<Session> {
            override fun onItemClicked(item: Session) {
                telemetry.trackSessionWatchReplayClick(item)
                agendaPresenter.openReplayData(item)
            }
        },
        object : BaseRecyclerAdapter.ItemClickListener<Session> {
            override fun onItemClicked(item: Session) {
                // When a reminder applies, the dialog offers options based on the session's start
                // time and the join waits for a choice; otherwise the join goes out at once with
                // no reminder.
                if (SessionHelper.shouldShowReminderDialog(item)) {
                    ReminderHelper.showReminderDialog(ReminderHelper.getReminderOptions(item.startTime), null,
                        object : SessionReminderDialogFragment.ReminderSelectionListener {
                            override fun onReminderSelect(reminderOption: ReminderOption?) {
                                updateJoinStatus(item, reminderOption)
                            }
                        })
                } else {
                    updateJoinStatus(item, null)
                }
            }
        })

    /**
     * The row shows the joining state at once; the answer redraws it.
     */
    private fun updateJoinStatus(session: Session, reminderOption: ReminderOption?) {
        // Set before the redraw so the row shows the joining state; the presenter clears it on
        // failure.
        session.isJoining = true
        // -1 means the session is not in this list: no row is redrawn, but the request still goes
        // out.
        val position = ListUtils.indexOf(listadapter.itemList, session)
        if (position != -1) {
            listadapter.postNotifyItemChanged(position)
        }
        agendaPresenter.updateJoinStatus(eventId, session, reminderOption)
    }

    override fun updateSession(session: Session) {
        // a session row of the list (headers are the other type)
        session.listItemType = 2
        updateItem(session)
    }

    /**
     * Uses this module's timezone, so conflicting session times match the rows' times.
     */
    override fun showSessionConflictDialog(title: String?, message: String?, sessionList: ArrayList<ConflictedSession>?) {
        SessionConflictDialogFragment.Builder()
            .setTitle(title)
            .setDescription(message)
            .setSessionList(sessionList)
            .setTimezone(timezone)
            .show()
    }

    /**
     * false keeps the Show more link hidden; the agenda block comes in one request, not in pages.
     */
    override fun isPageFetchingActive() = false

    class Builder : BaseLobbyChildListFragment.Builder<Session, LobbyAgendaView, LobbyAgendaFragment>() {
        private var eventId: Long = 0
        private var timezone: String? = null

        fun eventId(eventId: Long) = apply {
            this.eventId = eventId
        }

        fun timezone(timezone: String?) = apply {
            this.timezone = timezone
        }

        override fun initClass() = LobbyAgendaFragment::class.java

        /**
         * Runs after the base builder has set componentId and block, then adds eventId and
         * timezone.
         */
        override fun build(): LobbyAgendaFragment = super.build().also {
            it.eventId = eventId
            it.timezone = timezone
        }
    }
}
