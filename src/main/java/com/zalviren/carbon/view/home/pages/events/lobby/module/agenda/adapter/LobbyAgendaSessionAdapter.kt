/*
 * Feeds the lobby agenda list with two kinds of rows, start-time headers and session cards, chosen
 * per item by its listItemType. getItemViewType hands that type to initViewHolder, which inflates
 * a session holder and attaches its four click targets once at creation, or a header holder
 * otherwise. onBindViewHolder then routes each item to the matching holder. Session cards are
 * filled by the holder's own binding with the adapter's timezone, while headers are filled here
 * with the event start time and, for hybrid or virtual events, the viewer's local time.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.adapter

import android.view.View
import android.view.ViewGroup

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListAdapter
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListViewHolder
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.utils.DateHelper
import com.drarerex.frame.provider.utils.ListUtils

import io.realm.Realm

class LobbyAgendaSessionAdapter(
    val timezone: String?,
    private val sessionClickListener: BaseRecyclerAdapter.ItemClickListener<Session>,
    private val liveStreamClickListener: BaseRecyclerAdapter.ItemClickListener<Session>,
    private val viewRecordingClickListener: BaseRecyclerAdapter.ItemClickListener<Session>,
    private val addClickListener: BaseRecyclerAdapter.ItemClickListener<Session>,
) : BaseLobbyChildListAdapter<Session>() {

    private val realm: Realm = Realm.getDefaultInstance()
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this flag is read
     * from the Realm once at construction, before init closes it; it is not refreshed afterwards.
     */
    private var isNotInPersonEvent = EventHelper.isCurrentEventHybridOrVirtual(realm)

    init {
        realm.close()
    }

    override fun initViewHolder(parent: ViewGroup, viewType: Int): BaseLobbyChildListViewHolder<Session> {
        val holder = when (viewType) {
            // view type 2 is a session row, anything else is a start time header
            2 -> LobbyAgendaSessionViewHolder(inflateHolderView(parent, R.layout.item_lobby_session)).apply {
                // Listeners are attached once per created holder rather than on every bind, and
                // each call receives itemList along with the holder.
                ListUtils.setItemClickListener(itemView, this, sessionClickListener, itemList)
                ListUtils.setItemClickListener(frameJoinLiveStream, this, liveStreamClickListener, itemList)
                ListUtils.setItemClickListener(frameViewRecording, this, viewRecordingClickListener, itemList)
                ListUtils.setItemClickListener(imageSessionAdd, this, addClickListener, itemList)
            }

            else -> LobbyAgendaSessionHeaderViewHolder(inflateHolderView(parent, R.layout.item_header_lobby_session))
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseLobbyChildListViewHolder<Session>, position: Int) {
        val session = getItemAtPosition(position)
        if (session != null) {
            // The cast relies on getItemViewType having returned this same listItemType, so a
            // type-2 item reaches a holder built in the 2 branch of initViewHolder.
            if (session.listItemType == 2) {
                val localHolder = (holder as LobbyAgendaSessionViewHolder)
                localHolder.onBindSessionViewHolder(session, timezone)
            } else if (holder is LobbyAgendaSessionHeaderViewHolder) {
                val startTime = session.getStartTime()
                val startTimeMillis = DateHelper.toDateTime(startTime, timezone)
                val startDateString = DateHelper.formatDateTime(startTimeMillis, "h:mm aaa")
                holder.textStartTime.text = startDateString

                if (isNotInPersonEvent) {
                    val localDateTime = DateHelper.toLocalDateTime(startTime)
                    val localDateTimeMillis = DateHelper.formatLocalTime(localDateTime, startTimeMillis, "h:mm aaa")
                    // The local-time row appears only when the two formatted strings differ: 9:00
                    // am against 3:00 pm shows it, and 9:00 am against 9:00 am hides it. Each
                    // branch sets visibility because a recycled holder keeps the previous row's
                    // state.
                    if (startDateString != localDateTimeMillis) {
                        holder.textYourTime.text = localDateTimeMillis
                        holder.holderYourTime.visibility = View.VISIBLE
                    } else {
                        holder.holderYourTime.visibility = View.GONE
                    }
                } else {
                    holder.holderYourTime.visibility = View.GONE
                }
            }
        } else {
            Logger.d(TAG, "onBindViewHolder(): session is null at position: $position")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Indexes itemList directly, so the position must be within the list; the value returned
        // becomes the viewType passed to initViewHolder.
        return itemList[position].listItemType
    }
}
