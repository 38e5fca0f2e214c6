/*
 * Adapter for a lobby item-list block: each row inflates item_lobby_content and shows an Item's
 * name and info. The click listener passed to the constructor is stored on the base adapter in
 * init, so taps reach the caller.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListAdapter
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListViewHolder
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter

/**
 * The items of a lobby item-list block, each row its name and info; a tap reports the item.
 */
class LobbyItemAdapter(itemClickListener: BaseRecyclerAdapter.ItemClickListener<Item>) :
    BaseLobbyChildListAdapter<Item>() {

    init {
        this.itemClickListener = itemClickListener
    }

    override fun initViewHolder(viewGroup: ViewGroup, viewType: Int): BaseLobbyChildListViewHolder<Item> =
        ItemViewHolder(inflateHolderView(viewGroup, R.layout.item_lobby_content))

    class ItemViewHolder(itemView: View) : BaseLobbyChildListViewHolder<Item>(itemView) {
        // The !! makes the holder fail at construction if the layout lacks text_name or
        // text_description.
        private val textName: TextView = itemView.findViewById<TextView>(R.id.text_name)!!
        private val textDescription: TextView = itemView.findViewById<TextView>(R.id.text_description)!!

        // A null item sets both texts to null through the safe calls, so a reused row shows no
        // stale values.
        override fun onBind(item: Item?) {
            textName.text = item?.name
            textDescription.text = item?.info
        }
    }
}
