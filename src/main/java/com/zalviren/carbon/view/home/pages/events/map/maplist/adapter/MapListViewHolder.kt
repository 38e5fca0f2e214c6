/*
 * Holds the map name TextView for one map list row.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist.adapter

import android.view.View
import android.widget.TextView
import butterknife.BindView
import com.zalviren.carbon.R
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder

class MapListViewHolder(view: View) : BaseRecyclerViewHolder(view) {

    /**
     * lateinit: reading it before ButterKnife binds the view throws.
     */
    @BindView(R.id.textMapName)
    internal lateinit var textMapName: TextView
}
