/*
 * Comment change whose only constructor requires an explicit isRemoved flag.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Comment;

public class UpdateCommentEvent extends BaseUpdateEvent<Comment> {

    public UpdateCommentEvent(Comment object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
