/*
 * Row holder for a Session: binds its name and its start and end times, formatted in the timezone
 * passed by the caller, into two TextViews of the row.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.meeting.list.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Session;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.utils.DateHelper;

import io.realm.Realm;

/**
 * A meeting row of the agenda: its name and time in the given timezone.
 */
public class MeetingViewHolder extends BaseRecyclerViewHolder {

    /**
     * Only hands the row view to the base holder; the TextViews are looked up again on every bind
     * rather than kept in fields.
     */
    public MeetingViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Both times go through DateHelper.formatTime with the same "h:mm aaa" pattern and timezone,
     * joined as "start - end"; the realm argument is not read here.
     */
    public void onBind(Realm realm, Session session, String timezone) {
        ((TextView) itemView.findViewById(R.id.text_title)).setText(session.getName());
        ((TextView) itemView.findViewById(R.id.text_date)).setText(
                DateHelper.formatTime(session.getStartTime(), "h:mm aaa", timezone) + " - "
                        + DateHelper.formatTime(session.getEndTime(), "h:mm aaa", timezone));
    }
}
