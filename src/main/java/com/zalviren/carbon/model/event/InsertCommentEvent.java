/*
 * Carries one Comment through BaseUpdateEvent, always with isRemoved false.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Comment;

public class InsertCommentEvent extends BaseUpdateEvent<Comment> {

    public InsertCommentEvent(Comment object) {
        super(object);
    }
}
