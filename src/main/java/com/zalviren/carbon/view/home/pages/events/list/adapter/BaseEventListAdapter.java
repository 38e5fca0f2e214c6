/*
 * Binds each event to a row. The name goes into the holder's text view, and the picture URL chosen
 * by the subclass goes, with the image view, to the subclass's loadUrl. The list passed to the
 * constructor is kept by reference as the adapter's item list, not copied.
 */
package com.zalviren.carbon.view.home.pages.events.list.adapter;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.view.home.pages.events.search.adapter.TogetherEventListViewHolder;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

/**
 * Event rows (picture and name); a tap hands the event to the click listener. Subclasses give the
 * row layout, the picture's placeholder and how it is loaded.
 */
public abstract class BaseEventListAdapter<VH extends TogetherEventListViewHolder> extends BaseRecyclerAdapter<Event, VH> {

    public BaseEventListAdapter(ArrayList<Event> eventList, ItemClickListener<Event> itemClickListener) {
        super(itemClickListener);
        // The caller's list becomes the adapter's own, so later changes to it appear once the
        // adapter is notified.
        itemList = eventList;
    }

    protected abstract int initViewHolderLayoutId(int viewType);

    @DrawableRes
    protected abstract int initEventPlaceholderDrawableRes();

    protected abstract String initEventImageUrl(Event event);

    protected abstract void loadUrl(ImageView rowHolderImage, String eventImage);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Event event = itemList.get(position);
        holder.textEventName.setText(event.getName());
        loadUrl(holder.imageEvent, initEventImageUrl(event));
        // A new listener is set on every bind, so a recycled row reports the event it now shows;
        // when itemClickListener is null, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClicked(event);
            }
        });
    }
}
