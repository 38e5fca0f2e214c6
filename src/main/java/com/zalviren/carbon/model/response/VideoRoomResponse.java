package com.zalviren.carbon.model.response;

import com.zalviren.carbon.model.entity.VideoRoom;

/**
 * A video room answered by the server.
 */
public class VideoRoomResponse {

    private final VideoRoom videoRoom;

    public VideoRoomResponse(VideoRoom videoRoom) {
        this.videoRoom = videoRoom;
    }

    public VideoRoom getVideoRoom() {
        return videoRoom;
    }
}
