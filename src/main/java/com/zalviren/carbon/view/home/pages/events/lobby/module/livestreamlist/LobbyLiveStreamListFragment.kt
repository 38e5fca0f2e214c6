/*
 * Live-stream lobby module: lists a block's LobbyBlockContent rows with
 * LobbyLiveStreamListViewHolder in fragment_lobby_module. A row tap goes to the presenter with the
 * module's componentId and the tapped content; openLiveStreamDetail, which the view interface
 * exposes to the presenter, logs telemetry and opens the stream. The presenter, open-URI provider
 * and telemetry are lateinit fields that initDagger fills from the event landing subcomponent.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist

import android.view.ViewGroup

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.LobbyBlockContent
import com.zalviren.carbon.provider.helper.StreamItemHelper
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.manager.telemetry.TelemetryEventReferrer
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListAdapter
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListFragment
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListPresenter
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListViewHolder
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter
import com.drarerex.frame.provider.manager.OpenUriProvider

import javax.inject.Inject

/**
 * The lobby module of a live_stream block: its live streams; a tap opens the stream's player.
 */
class LobbyLiveStreamListFragment : BaseLobbyChildListFragment<LobbyBlockContent, LobbyLiveStreamListView>(),
    LobbyLiveStreamListView {

    @Inject
    lateinit var liveStreamListPresenter: LobbyLiveStreamListPresenter
    @Inject
    lateinit var openUriProvider: OpenUriProvider
    @Inject
    lateinit var telemetry: CarbonTelemetryListener

    override fun initDagger() {
        EventLandingFragment.getEventLandingSubComponent().inject(this)
    }

    override fun initLayoutId() = R.layout.fragment_lobby_module

    override fun initPresenter(): BaseLobbyChildListPresenter = liveStreamListPresenter

    /**
     * The adapter's click listener reads liveStreamListPresenter at tap time, not when the adapter
     * is built.
     */
    override fun initRecyclerAdapter(): BaseLobbyChildListAdapter<LobbyBlockContent> =
        object : BaseLobbyChildListAdapter<LobbyBlockContent>() {
            init {
                itemClickListener = object : BaseRecyclerAdapter.ItemClickListener<LobbyBlockContent> {
                    override fun onItemClicked(item: LobbyBlockContent) {
                        // The fragment opens nothing itself here; it passes componentId and the
                        // tapped content to the presenter.
                        liveStreamListPresenter.openBlockContentLiveStream(componentId, item)
                    }
                }
            }

            override fun initViewHolder(viewGroup: ViewGroup, viewType: Int): BaseLobbyChildListViewHolder<LobbyBlockContent> =
                LobbyLiveStreamListViewHolder(inflateHolderView(viewGroup, R.layout.item_lobby_content))
        }

    /**
     * A constant false for this module, whatever the size of the block.
     */
    override fun isPageFetchingActive() = false

    override fun openLiveStreamDetail(liveStream: LiveStream) {
        // The click is logged before the stream is opened, tagged with this module's componentId
        // and the LOBBY referrer label.
        telemetry.trackLiveStreamClick(liveStream, TelemetryEventReferrer(componentId, "LOBBY"))
        StreamItemHelper.handleStreamItem(openUriProvider, liveStream)
    }

    /**
     * initClass names this fragment class for the base child-list builder.
     */
    class Builder : BaseLobbyChildListFragment.Builder<LobbyBlockContent, LobbyLiveStreamListView, LobbyLiveStreamListFragment>() {
        override fun initClass() = LobbyLiveStreamListFragment::class.java
    }
}
