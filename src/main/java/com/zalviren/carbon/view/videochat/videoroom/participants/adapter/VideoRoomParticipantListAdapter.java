/*
 * An attendee adapter typed to AttendeeItem for the people in a video room. All row behavior comes
 * from BaseAttendeeAdapter; this class only passes on the timezone, the list and the two click
 * listeners.
 */
package com.zalviren.carbon.view.videochat.videoroom.participants.adapter;

import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.BaseAttendeeAdapter;

import java.util.ArrayList;

/**
 * The people in a video room, shown as attendee rows.
 */
public class VideoRoomParticipantListAdapter extends BaseAttendeeAdapter<AttendeeItem> {

    public VideoRoomParticipantListAdapter(String timezone, ArrayList<AttendeeItem> participantList,
                                           BaseRecyclerAdapter.ItemClickListener<AttendeeItem> itemClickListener,
                                           BaseRecyclerAdapter.ItemClickListener<AttendeeItem> addClickListener) {
        // The arguments reach the base unchanged and in the same order.
        super(timezone, participantList, itemClickListener, addClickListener);
    }
}
