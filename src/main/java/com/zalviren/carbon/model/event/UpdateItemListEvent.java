/*
 * Carries one parent id, a long that never changes after construction.
 */
package com.zalviren.carbon.model.event;

public class UpdateItemListEvent {

    private final long parentId;

    public UpdateItemListEvent(long parentId) {
        this.parentId = parentId;
    }
}
