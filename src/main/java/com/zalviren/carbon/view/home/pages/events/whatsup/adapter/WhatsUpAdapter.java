/*
 * Fills What's Up cards from a list of mixed WhatsUpItem subtypes. Each holder is created once
 * from one layout, with the click listener wired in at creation. Each bind switches on the item's
 * type code to pick a category string, then casts the item to the matching entity to read its
 * title. The cast works only when an item's type code agrees with its class.
 */
package com.zalviren.carbon.view.home.pages.events.whatsup.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.base.WelcomeItem;
import com.zalviren.carbon.model.base.WhatsUpItem;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.utils.ListUtils;

/**
 * One card per What's Up item: its kind and its title (by getWhatsUpType: 1 session, 2 attendee,
 * 3 announcement, 4 list item, 5 app referral, else the welcome card).
 */
public class WhatsUpAdapter extends BaseRecyclerAdapter<WhatsUpItem, WhatsUpAdapter.WhatsUpViewHolder> {

    private final CarbonTelemetryListener telemetry;

    public WhatsUpAdapter(ItemClickListener<WhatsUpItem> itemClickListener, CarbonTelemetryListener telemetry) {
        super(itemClickListener);
        this.telemetry = telemetry;
    }

    @Override
    protected WhatsUpViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
        WhatsUpViewHolder holder = new WhatsUpViewHolder(inflateHolderView(viewGroup, R.layout.item_whats_up));
        // This is attached once, when the holder is created, not on each bind. It is handed the
        // holder and the adapter's whole list rather than one item.
        ListUtils.setOnItemClickListener(holder.itemView, holder, itemClickListener, itemList);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull WhatsUpViewHolder holder, int position) {
        WhatsUpItem item = itemList.get(position);
        // Both text views are found again on every bind, since the holder keeps no references to
        // them.
        TextView textKind = holder.itemView.findViewById(R.id.text_category);
        TextView textTitle = holder.itemView.findViewById(R.id.text_title);
        // For example, an item whose getWhatsUpType returns 3 gets the announcement category and
        // its Announcement title, while 0 or 6 fall through to the welcome card.
        switch (item.getWhatsUpType()) {
            case 1:
                textKind.setText(R.string.whats_up_session);
                textTitle.setText(((Session) item).getName());
                break;
            case 2:
                textKind.setText(R.string.whats_up_attendee);
                // Every attendee here is expected to have a profile, whose full name becomes the
                // title.
                textTitle.setText(((Attendee) item).getProfile().getFullName());
                break;
            case 3:
                textKind.setText(R.string.whats_up_announcement);
                textTitle.setText(((Announcement) item).getTitle());
                break;
            case 4:
                textKind.setText(R.string.whats_up_sponsor);
                textTitle.setText(((Item) item).getName());
                break;
            case 5:
                textKind.setText(R.string.whats_up_refer);
                textTitle.setText(R.string.whats_up_refer_title);
                break;
            default:
                textKind.setText(R.string.whats_up_welcome);
                // Only a WelcomeItem supplies an event name; any other item with an unlisted type
                // code gets an empty title.
                textTitle.setText(item instanceof WelcomeItem ? ((WelcomeItem) item).getEventName() : "");
                break;
        }
    }

    static class WhatsUpViewHolder extends BaseRecyclerViewHolder {
        WhatsUpViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
