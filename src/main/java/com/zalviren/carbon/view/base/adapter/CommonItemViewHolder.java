package com.zalviren.carbon.view.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.zalviren.carbon.R;

/**
 * A row of an item: its picture, its name and, where the row has one, the chevron of a clickable
 * row.
 */
public class CommonItemViewHolder extends BaseRecyclerViewHolder {

    @BindView(R.id.image_icon)
    public ImageView imageIcon;
    @Nullable
    @BindView(R.id.image_chevron_end)
    public ImageView imageChevronEnd;
    @BindView(R.id.text_name)
    public TextView textName;

    public CommonItemViewHolder(View view) {
        super(view);
    }
}
