package com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist;

import androidx.annotation.NonNull;

import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;

/**
 * The list of a lobby module; each row binds its own item.
 */
public abstract class BaseLobbyChildListAdapter<T> extends BaseRecyclerAdapter<T, BaseLobbyChildListViewHolder<T>> {

    /**
     * The item at the position, or null outside the list.
     */
    public T getItemAtPosition(int position) {
        return position >= 0 && position < itemList.size() ? itemList.get(position) : null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseLobbyChildListViewHolder<T> holder, int position) {
        holder.onBind(getItemAtPosition(position));
    }
}
