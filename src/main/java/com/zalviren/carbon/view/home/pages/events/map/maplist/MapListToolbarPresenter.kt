/*
 * Presenter contract that resolves the toolbar title from a component id.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter

interface MapListToolbarPresenter: BaseToolbarFragmentPresenter {

    fun initTitle(componentId: Long)

}
