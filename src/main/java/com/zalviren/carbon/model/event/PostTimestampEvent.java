/*
 * Wraps one CreatedAtRealtime change, which holds the creation time of a changed record.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.realtime.CreatedAtRealtime;

public class PostTimestampEvent {

    private final CreatedAtRealtime createdAtRealtime;

    public PostTimestampEvent(CreatedAtRealtime createdAtRealtime) {
        this.createdAtRealtime = createdAtRealtime;
    }
}
