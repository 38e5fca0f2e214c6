package com.zalviren.carbon.view.home.pages.events.banner.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Banner;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

/**
 * One page per banner, in the circular form the carousel reads: with two or more banners, two
 * pages more than banners, page p showing banner p modulo their count, so the carousel can pass
 * the last banner and jump back to the same banner's first page. A tap hands the banner to the
 * click listener.
 */
public class BannerAdapter extends BaseRecyclerAdapter<Banner, BannerAdapter.BannerViewHolder> {

    public BannerAdapter(ItemClickListener<Banner> itemClickListener) {
        super(itemClickListener);
    }

    public Banner getItemAtPosition(int position) {
        return itemList.get(position % itemList.size());
    }

    @Override
    public int getItemCount() {
        return itemList.size() > 1 ? itemList.size() + 2 : itemList.size();
    }

    @Override
    protected BannerViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
        return new BannerViewHolder(inflateHolderView(viewGroup, R.layout.item_banner));
    }

    /** The tap is set here, over the base adapter's, which drops the pages past the banners. */
    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItemAtPosition(position).getName());
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onItemClicked(getItemAtPosition(adapterPosition));
        });
    }

    static class BannerViewHolder extends BaseRecyclerViewHolder {
        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
