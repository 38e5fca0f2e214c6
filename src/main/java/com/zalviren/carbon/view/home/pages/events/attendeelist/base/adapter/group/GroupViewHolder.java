/*
 * Holds the one TextView of an item_group row, which GroupAdapter resizes, labels and tints; the
 * field is filled through its @BindView annotation.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.group;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

public class GroupViewHolder extends BaseRecyclerViewHolder {

    @BindView(R.id.text_group)
    public TextView textGroup;

    public GroupViewHolder(View itemView) {
        super(itemView);
    }
}
