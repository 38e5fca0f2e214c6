package com.zalviren.carbon.view.home.pages.events.customdetail.locationlist.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

/**
 * A location (region) row: its name and, where the row has one, the chevron of a clickable row.
 */
public class LocationViewHolder extends BaseRecyclerViewHolder {

    @BindView(R.id.text_name)
    public TextView textName;
    @Nullable
    @BindView(R.id.image_chevron_end)
    public ImageView imageChevronEnd;

    public LocationViewHolder(View itemView) {
        super(itemView);
    }
}
