/*
 * Presenter contract for the map list: loads the maps of a component id.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist

import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter

interface MapListPresenter : BaseListFragmentPresenter {

    fun executeMapList(componentId: Long)

}
