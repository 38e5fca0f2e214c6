package com.zalviren.carbon.view.home.pages.events.eventlist.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Event;

/**
 * The events of the events tab, one row each; a tap goes to the click listener.
 */
public class BaseEventListAdapter extends BaseRecyclerAdapter<Event, TogetherEventListViewHolder> {

    public BaseEventListAdapter(ItemClickListener<Event> itemClickListener) {
        super(itemClickListener);
    }

    @Override
    protected TogetherEventListViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
        return new TogetherEventListViewHolder(inflateHolderView(viewGroup, R.layout.item_event_list));
    }

    @Override
    public void onBindViewHolder(@NonNull TogetherEventListViewHolder holder, int position) {
        Event event = itemList.get(position);
        holder.bind(event, v -> itemClickListener.onItemClicked(event));
    }
}
