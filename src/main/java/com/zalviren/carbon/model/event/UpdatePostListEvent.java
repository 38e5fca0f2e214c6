/*
 * Event carrying only the parent id whose post list needs updating.
 */
package com.zalviren.carbon.model.event;

public class UpdatePostListEvent {

    private final long parentId;

    public UpdatePostListEvent(long parentId) {
        this.parentId = parentId;
    }

    public long getParentId() {
        return parentId;
    }
}
