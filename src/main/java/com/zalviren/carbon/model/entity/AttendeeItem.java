package com.zalviren.carbon.model.entity;

import com.zalviren.carbon.model.base.ListItem;

import java.util.List;

/**
 * An attendee row: a full Attendee, or a MiniAttendee when only the short form is known.
 */
public interface AttendeeItem extends ListItem, ConnectionInteractionModel {
    long getId();

    @Override
    Profile getProfile();

    boolean isActive();

    boolean isBanned();

    List<Group> getGroups();
}
