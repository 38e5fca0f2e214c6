/*
 * Abstract filterable adapter of session rows built from item_session. Each holder gets its two
 * click listeners once, at creation: the whole row goes to sessionItemClickListener and the add
 * icon to sessionJoinClickListener, both with the adapter's itemList. Binding formats each row in
 * the stored timezone.
 */
package com.zalviren.carbon.view.home.pages.events.session.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Session;
import com.drarerex.frame.provider.adapter.BaseFilterRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.utils.ListUtils;

/**
 * Session rows in the event's timezone: a row tap goes to sessionItemClickListener, its add button
 * to the join listener.
 */
public abstract class SessionAdapter extends BaseFilterRecyclerAdapter<Session, BaseRecyclerViewHolder> {

    protected final ItemClickListener<Session> sessionItemClickListener;
    protected final ItemClickListener<Session> sessionJoinClickListener;
    /**
     * Passed to each holder's onBind to format the session's date and times.
     */
    protected final String timezone;
    protected final boolean isReminderEnabled;

    public SessionAdapter(ItemClickListener<Session> sessionItemClickListener, ItemClickListener<Session> sessionJoinClickListener,
                          String timezone, boolean isReminderEnabled) {
        this.sessionItemClickListener = sessionItemClickListener;
        this.sessionJoinClickListener = sessionJoinClickListener;
        this.timezone = timezone;
        this.isReminderEnabled = isReminderEnabled;
    }

    @Override
    protected BaseRecyclerViewHolder initViewHolder(ViewGroup parent, int viewType) {
        // Listeners are set here, not in onBindViewHolder, so a recycled holder keeps them.
        SessionViewHolder holder = new SessionViewHolder(inflateHolderView(parent, R.layout.item_session));
        ListUtils.setItemClickListener(holder.itemView, holder, sessionItemClickListener, itemList);
        ListUtils.setItemClickListener(holder.imageSessionAdd, holder, sessionJoinClickListener, itemList);
        return holder;
    }

    /**
     * The cast holds while initViewHolder creates only SessionViewHolder; a subclass returning
     * another holder type would throw here.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        ((SessionViewHolder) holder).onBind(itemList.get(position), timezone);
    }

    /**
     * Same value as getItemCount.
     */
    public int getItemCountAsItemType() {
        return getItemCount();
    }
}
