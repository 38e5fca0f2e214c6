/*
 * Builds each language row once, with its click listener, and on every bind writes a language's
 * name and selected flag into the row's text view. The filtering base class calls filterCondition
 * to decide which languages stay visible.
 */
package com.zalviren.carbon.view.amazon.settings.language.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalviren.carbon.R
import com.zalviren.carbon.model.amazon.PlayerLanguage
import com.drarerex.frame.provider.adapter.BaseFilterRecyclerAdapter
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder
import com.drarerex.frame.provider.utils.ListUtils

/**
 * The languages of the player's language list, filtered by the search text; the selected one is
 * marked.
 */
class PlayerLanguageAdapter(itemClickListener: BaseRecyclerAdapter.ItemClickListener<PlayerLanguage>) :
        BaseFilterRecyclerAdapter<PlayerLanguage, PlayerLanguageAdapter.PlayerLanguageViewHolder>(itemClickListener) {

    override fun initViewHolder(viewGroup: ViewGroup, viewType: Int): PlayerLanguageViewHolder {
        val holder = PlayerLanguageViewHolder(inflateHolderView(viewGroup, R.layout.item_player_language))
        // The listener is attached once per holder, not on every bind, and it is handed the
        // adapter's item list along with the holder.
        ListUtils.setItemClickListener(holder.itemView, holder, itemClickListener, itemList)
        return holder
    }

    override fun onBindViewHolder(holder: PlayerLanguageViewHolder, position: Int) {
        val playerLanguage = itemList[position]
        holder.textLanguage.text = playerLanguage.visibleLanguage
        // Setting the view's selected state lets a state-based colour or background in the row
        // layout mark the chosen language.
        holder.textLanguage.isSelected = playerLanguage.isSelected
    }

    override fun filterCondition(item: PlayerLanguage, filterText: String): Boolean {
        // Matches anywhere in the name and ignores case. For example, the filter "ENG" keeps a
        // language shown as "English".
        return item.visibleLanguage.contains(filterText, ignoreCase = true)
    }

    class PlayerLanguageViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        /**
         * requireViewById throws at holder creation if the row layout has no text_language view.
         */
        val textLanguage: TextView = itemView.requireViewById(R.id.text_language)
    }
}
