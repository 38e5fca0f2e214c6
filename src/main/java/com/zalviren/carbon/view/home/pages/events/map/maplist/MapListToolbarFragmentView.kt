/*
 * View contract that lets the toolbar presenter set the toolbar's title text.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView

interface MapListToolbarFragmentView: BaseToolbarFragmentView {

    fun setTitle(title: String?)

}
