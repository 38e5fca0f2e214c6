/*
 * Event for a changed or removed video room, with the removal flag from the caller.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.VideoRoom;

public class UpdateVideoRoomEvent extends BaseUpdateEvent<VideoRoom> {

    public UpdateVideoRoomEvent(VideoRoom object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
