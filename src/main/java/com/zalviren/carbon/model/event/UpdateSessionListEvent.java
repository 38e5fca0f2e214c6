/*
 * Event holding only the parent id of a changed session list.
 */
package com.zalviren.carbon.model.event;

public class UpdateSessionListEvent {

    private final long parentId;

    public UpdateSessionListEvent(long parentId) {
        this.parentId = parentId;
    }
}
