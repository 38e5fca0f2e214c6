/*
 * Item-list lobby module that uses the fragment_lobby_module layout and takes its presenter from
 * the event landing subcomponent. initDagger sets itemListPresenter, and initPresenter hands that
 * same instance to the base, so injection has to run before the presenter is asked for.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist

import com.zalviren.carbon.R
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListPresenter
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base.BaseLobbyItemListFragment
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base.BaseLobbyItemListPresenter

import javax.inject.Inject

/**
 * The lobby module of the item-list blocks (exhibitors, speakers, sponsors, item and custom lists).
 */
class LobbyItemListFragment : BaseLobbyItemListFragment() {

    @Inject
    lateinit var itemListPresenter: BaseLobbyItemListPresenter

    override fun initDagger() {
        EventLandingFragment.getEventLandingSubComponent().inject(this)
    }

    override fun initLayoutId() = R.layout.fragment_lobby_module

    /**
     * Reading the lateinit field before injection throws, so this depends on initDagger having
     * run.
     */
    override fun initPresenter(): BaseLobbyChildListPresenter = itemListPresenter

    class Builder : BaseLobbyItemListFragment.Builder<LobbyItemListFragment>() {
        override fun initClass() = LobbyItemListFragment::class.java
    }
}
