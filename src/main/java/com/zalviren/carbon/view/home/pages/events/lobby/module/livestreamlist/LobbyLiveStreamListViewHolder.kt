/*
 * Binds one lobby live-stream content row by showing the content data's display name and
 * description in two bound text views, and logs instead when given a null item.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist

import android.view.View
import android.widget.TextView

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.LobbyBlockContent
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListViewHolder
import com.drarerex.frame.provider.helper.Logger

class LobbyLiveStreamListViewHolder(itemView: View) :
    BaseLobbyChildListViewHolder<LobbyBlockContent>(itemView) {
    @BindView(R.id.text_name)
    lateinit var textName: TextView

    @BindView(R.id.text_description)
    lateinit var textDescription: TextView

    override fun onBind(item: LobbyBlockContent?) {
            item?.let {
                // A null data sets both texts to null, clearing any text left from a previously
                // bound row.
                textName.text = it.data?.displayName
                textDescription.text = it.data?.displayDescription
            } ?: Logger.d(
                TAG,
                "LobbyItemViewHolder.onBind() called with null item."
            )
    }
}
