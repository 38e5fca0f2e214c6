/*
 * Adapts map entities to rows inflated from item_map, showing each map's name.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist.adapter

import android.view.ViewGroup
import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Map
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter
import com.drarerex.frame.provider.helper.Logger

class MapListAdapter(itemClickListener: BaseRecyclerAdapter.ItemClickListener<Map>) : BaseRecyclerAdapter<Map, MapListViewHolder>(itemClickListener) {

    /**
     * viewType is ignored, so every row uses item_map.
     */
    override fun initViewHolder(parent: ViewGroup, viewType: Int): MapListViewHolder {
        val view = inflateHolderView(parent, R.layout.item_map)
        return MapListViewHolder(view)
    }

    override fun onBindViewHolder(holder: MapListViewHolder, position: Int) {
        Logger.c(TAG, "onBindViewHolder() called with: holder = [$holder], position = [$position]")
        // position comes from the RecyclerView and must index itemList; only name is bound, and
        // each bind writes a log line first.
        val item = itemList[position]
        holder.textMapName.text = item.name
    }
}
