/*
 * Event row holder that looks up its picture and name views once at construction and exposes them
 * as public fields for callers to fill.
 */
package com.zalviren.carbon.view.home.pages.events.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

/**
 * An event row: its picture and name.
 */
public class TogetherEventListViewHolder extends BaseRecyclerViewHolder {

    public final ImageView imageEvent;
    public final TextView textEventName;

    public TogetherEventListViewHolder(@NonNull View itemView) {
        super(itemView);
        // findViewById returns null if the layout lacks an id, which would leave the field null.
        imageEvent = itemView.findViewById(R.id.image_event);
        textEventName = itemView.findViewById(R.id.text_event_name);
    }
}
