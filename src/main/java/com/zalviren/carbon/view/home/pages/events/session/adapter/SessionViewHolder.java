/*
 * Session row holder: looks up its views once, and onBind fills the name, the start date, the
 * start and end times in the given timezone, and the add icon's state. The date view can be hidden
 * separately through setDateVisibility. The virtual tag and the live-stream and recording views
 * are only looked up here; onBind does not change them.
 */
package com.zalviren.carbon.view.home.pages.events.session.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.utils.DateHelper;

/**
 * A session row: name, time (and date unless hidden) in the given timezone, the join button
 * (added, joining or not) and the live / recording buttons.
 */
public class SessionViewHolder extends BaseRecyclerViewHolder {

    public final TextView textSessionName;
    public final TextView textDate;
    public final TextView textTime;
    public final ImageView imageSessionAdd;
    public final View viewTagVirtual;
    public final TextView textJoinLiveStream;
    public final TextView textViewRecording;

    public SessionViewHolder(@NonNull View itemView) {
        super(itemView);
        textSessionName = itemView.findViewById(R.id.textSessionName);
        textDate = itemView.findViewById(R.id.textDate);
        textTime = itemView.findViewById(R.id.textStartTime);
        imageSessionAdd = itemView.findViewById(R.id.imageSessionAdd);
        viewTagVirtual = itemView.findViewById(R.id.view_tag_virtual);
        textJoinLiveStream = itemView.findViewById(R.id.text_join_live_stream);
        textViewRecording = itemView.findViewById(R.id.text_view_recording);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden date takes no space in the row.
     */
    public void setDateVisibility(boolean visible) {
        textDate.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onBind(Session session, String timezone) {
        textSessionName.setText(session.getName());
        textDate.setText(DateHelper.formatDate(session.getStartTime(), "EEE, MMM d", timezone));
        textTime.setText(DateHelper.formatTime(session.getStartTime(), "h:mm aaa", timezone) + " - "
                + DateHelper.formatTime(session.getEndTime(), "h:mm aaa", timezone));
        boolean joined = SessionHelper.isJoined(session);
        // The icon is disabled while a join is in progress, so it cannot be tapped again mid-join.
        imageSessionAdd.setEnabled(!session.isJoining());
        // Icon and content description both follow joined, so a screen reader announces unjoin
        // when the check icon shows and join otherwise.
        imageSessionAdd.setImageResource(joined ? R.drawable.ic_check_ok : R.drawable.ic_add_dark_grey);
        imageSessionAdd.setContentDescription(itemView.getContext().getString(
                joined ? R.string.accessibility_unjoin : R.string.accessibility_join));
    }
}
