package com.zalviren.carbon.view.home.pages.events.eventlist.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Event;

/**
 * One event row of the events tab: its name; a tap opens it.
 */
public class TogetherEventListViewHolder extends BaseRecyclerViewHolder {

    private final TextView textName;

    public TogetherEventListViewHolder(@NonNull View itemView) {
        super(itemView);
        textName = itemView.findViewById(R.id.text_event_name);
    }

    public void bind(Event event, View.OnClickListener onClick) {
        textName.setText(event.getName());
        itemView.setOnClickListener(onClick);
    }
}
