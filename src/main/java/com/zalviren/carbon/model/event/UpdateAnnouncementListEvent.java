/*
 * Carries one parent id, a long fixed at construction.
 */
package com.zalviren.carbon.model.event;

public class UpdateAnnouncementListEvent {

    private final long parentId;

    public UpdateAnnouncementListEvent(long parentId) {
        this.parentId = parentId;
    }
}
