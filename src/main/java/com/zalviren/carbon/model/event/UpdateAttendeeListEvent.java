/*
 * Carries one parent id as a long, set at construction and returned by getParentId.
 */
package com.zalviren.carbon.model.event;

public class UpdateAttendeeListEvent {

    private final long parentId;

    public UpdateAttendeeListEvent(long parentId) {
        this.parentId = parentId;
    }

    public long getParentId() {
        return parentId;
    }
}
