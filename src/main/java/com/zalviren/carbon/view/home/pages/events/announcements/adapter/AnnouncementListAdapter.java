/*
 * Shows announcements in a recycler list where each row is either clickable or static, depending
 * on the view type that EventHelper assigns to the item. initViewHolder uses that type once per
 * created holder to set the click listener, the background and the chevron. onBindViewHolder then
 * fills the title, the formatted body and the post date, and reports every bind to telemetry. Rows
 * come from the item list inherited from BaseRecyclerAdapter.
 */
package com.zalviren.carbon.view.home.pages.events.announcements.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

public class AnnouncementListAdapter extends BaseRecyclerAdapter<Announcement, AnnouncementViewHolder> {

    private final ItemClickListener<Announcement> itemClickListener;
    /**
     * Time zone passed to DateHelper.formatDate for every row, so all dates appear in the same
     * zone whatever the device setting.
     */
    private final String timezone;
    private final CarbonTelemetryListener telemetry;

    public AnnouncementListAdapter(ItemClickListener<Announcement> itemClickListener, String timezone,
                                   CarbonTelemetryListener telemetry) {
        this.itemClickListener = itemClickListener;
        this.timezone = timezone;
        this.telemetry = telemetry;
    }

    @Override
    public int getItemViewType(int position) {
        // The type computed here is the value initViewHolder receives, which decides whether the
        // row can be clicked.
        return EventHelper.getItemViewType(itemList.get(position));
    }

    @Override
    protected AnnouncementViewHolder initViewHolder(ViewGroup viewGroup, int type) {
        // Click wiring is done here rather than in onBindViewHolder because RecyclerView only
        // reuses a holder for items of the same view type.
        AnnouncementViewHolder holder = new AnnouncementViewHolder(inflateHolderView(viewGroup, R.layout.item_announcement));

        // view type 1 is a clickable announcement
        if (type == 1) {
            ListUtils.setOnItemClickListener(
                    holder.itemView, holder, itemClickListener, itemList);
            holder.itemView.setBackground(ResourceHelper.getDrawable(R.drawable.ripple_white));
        } else {
            // Static rows remove any listener and use a flat white background instead of the
            // ripple, so they give no touch feedback.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setBackgroundColor(ResourceHelper.getColor(R.color.white));
        }

        holder.imageChevronEnd.setVisibility(type == 1 ? View.VISIBLE : View.GONE);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AnnouncementViewHolder holder, int position) {
        Logger.verbose(TAG, "onBindViewHolder() called with: holder = [" + holder + "], position = [" + position + "]");
        Announcement announcement = itemList.get(position);

        // This runs on every bind, so scrolling a row off screen and back reports the same
        // announcement again.
        telemetry.trackAnnouncementView(announcement);

        holder.textTitle.setText(announcement.getTitle());
        holder.textMessage.setText(TextUtilsFrame.formatText(announcement.getBody()));
        // The pattern gives the weekday and a 12-hour time with an AM/PM marker, for example
        // "Monday, 3:05 PM".
        holder.textDate.setText(DateHelper.formatDate(announcement.getPostTime(), "EEEE, h:mm aaa", timezone));
    }

}
