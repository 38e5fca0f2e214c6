/*
 * Meeting change; omitting isRemoved defaults it to false through BaseUpdateEvent's one-argument
 * constructor.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Meeting;

public class UpdateMeetingEvent extends BaseUpdateEvent<Meeting> {

    public UpdateMeetingEvent(Meeting object) {
        super(object);
    }

    public UpdateMeetingEvent(Meeting object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
