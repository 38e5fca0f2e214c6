/*
 * Announcement change for BaseUpdateEvent; the one-argument constructor marks it not removed, and
 * the two-argument one sets isRemoved explicitly.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Announcement;

public class UpdateAnnouncementEvent extends BaseUpdateEvent<Announcement> {

    public UpdateAnnouncementEvent(Announcement object) {
        super(object);
    }

    public UpdateAnnouncementEvent(Announcement object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
