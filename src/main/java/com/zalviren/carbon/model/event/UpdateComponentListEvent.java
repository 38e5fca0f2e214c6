/*
 * Holds a single parent id as a long, set once at construction.
 */
package com.zalviren.carbon.model.event;

public class UpdateComponentListEvent {

    private final long parentId;

    public UpdateComponentListEvent(long parentId) {
        this.parentId = parentId;
    }
}
