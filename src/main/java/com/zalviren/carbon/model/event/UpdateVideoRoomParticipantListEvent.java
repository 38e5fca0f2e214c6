/*
 * Event whose payload is the video room's participant list, as one ArrayList of attendees.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.AttendeeItem;

import java.util.ArrayList;

public class UpdateVideoRoomParticipantListEvent extends BaseUpdateEvent<ArrayList<AttendeeItem>> {

    public UpdateVideoRoomParticipantListEvent(ArrayList<AttendeeItem> object) {
        super(object);
    }
}
