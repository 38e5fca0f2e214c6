package com.zalviren.carbon.view.home.pages.events.banner.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Banner;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.utils.ListUtils;

/**
 * One page per banner; a tap hands the banner to the click listener.
 */
public class BannerAdapter extends BaseRecyclerAdapter<Banner, BannerAdapter.BannerViewHolder> {

    public BannerAdapter(ItemClickListener<Banner> itemClickListener) {
        super(itemClickListener);
    }

    public Banner getItemAtPosition(int position) {
        return itemList.get(position);
    }

    @Override
    protected BannerViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
        BannerViewHolder holder = new BannerViewHolder(inflateHolderView(viewGroup, R.layout.item_banner));
        ListUtils.setOnItemClickListener(holder.itemView, holder, itemClickListener, itemList);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(itemList.get(position).getName());
    }

    static class BannerViewHolder extends BaseRecyclerViewHolder {
        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
