/*
 * Wraps one CommentCreatedAtRealtime change, which carries the comment's creation time and its
 * post id.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.realtime.CommentCreatedAtRealtime;

public class CommentTimestampEvent {

    private final CommentCreatedAtRealtime commentCreatedAtRealtime;

    public CommentTimestampEvent(CommentCreatedAtRealtime commentCreatedAtRealtime) {
        this.commentCreatedAtRealtime = commentCreatedAtRealtime;
    }
}
