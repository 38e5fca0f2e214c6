/*
 * Attendee change; leaving out isRemoved defaults it to false through BaseUpdateEvent's
 * one-argument constructor.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Attendee;

public class UpdateAttendeeEvent extends BaseUpdateEvent<Attendee> {

    public UpdateAttendeeEvent(Attendee object) {
        super(object);
    }

    public UpdateAttendeeEvent(Attendee object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
