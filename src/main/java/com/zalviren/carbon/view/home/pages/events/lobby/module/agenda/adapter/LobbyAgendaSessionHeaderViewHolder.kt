/*
 * Holds the views of a start-time header row, filled by the agenda adapter: the event-time label,
 * the local-time label, and the container shown or hidden around it.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.adapter

import android.view.View
import android.widget.TextView

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListViewHolder

open class LobbyAgendaSessionHeaderViewHolder(itemView: View): BaseLobbyChildListViewHolder<Session>(itemView) {
    @BindView(R.id.textStartTime)
    lateinit var textStartTime: TextView

    @BindView(R.id.textYourTime)
    lateinit var textYourTime: TextView

    @BindView(R.id.holderYourTime)
    lateinit var holderYourTime: View
}
