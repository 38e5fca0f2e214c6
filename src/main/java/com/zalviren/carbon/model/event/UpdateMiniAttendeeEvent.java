/*
 * Event carrying one changed mini attendee as its payload.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.MiniAttendee;

public class UpdateMiniAttendeeEvent extends BaseUpdateEvent<MiniAttendee> {

    public UpdateMiniAttendeeEvent(MiniAttendee object) {
        super(object);
    }
}
