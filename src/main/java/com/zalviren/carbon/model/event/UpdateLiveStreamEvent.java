/*
 * LiveStream change; the one-argument constructor leaves isRemoved false, and the two-argument one
 * takes it from the caller.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.LiveStream;

public class UpdateLiveStreamEvent extends BaseUpdateEvent<LiveStream> {

    public UpdateLiveStreamEvent(LiveStream object) {
        super(object);
    }

    public UpdateLiveStreamEvent(LiveStream object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
