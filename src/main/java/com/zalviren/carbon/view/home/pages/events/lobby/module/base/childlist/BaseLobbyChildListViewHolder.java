package com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist;

import android.view.View;

import androidx.annotation.NonNull;

import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

/**
 * A row of a lobby module's list; onBind shows the row's item.
 */
public abstract class BaseLobbyChildListViewHolder<T> extends BaseRecyclerViewHolder {

    protected final String TAG = getClass().getSimpleName();

    public BaseLobbyChildListViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void onBind(T item) {
    }
}
