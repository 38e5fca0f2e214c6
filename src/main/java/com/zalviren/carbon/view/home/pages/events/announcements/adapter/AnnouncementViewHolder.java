/*
 * Holds the views of one announcement row, each bound by ButterKnife from the layout id in its
 * annotation; the adapter writes the title, message and date and toggles the chevron.
 */
package com.zalviren.carbon.view.home.pages.events.announcements.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

public class AnnouncementViewHolder extends BaseRecyclerViewHolder {

    @BindView(R.id.image_announcement)
    protected ImageView imageAnnouncement;

    @BindView(R.id.text_title)
    public TextView textTitle;

    @BindView(R.id.text_message)
    public TextView textMessage;

    @BindView(R.id.text_date)
    public TextView textDate;

    /**
     * Visible only on clickable rows, meaning view type 1.
     */
    @BindView(R.id.image_chevron_end)
    public ImageView imageChevronEnd;

    public AnnouncementViewHolder(View itemView) {
        super(itemView);
    }
}
