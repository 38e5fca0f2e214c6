package com.zalviren.carbon.model.entity;

/**
 * A tile of a video chat; a dummy tile only fills the grid and stands for nobody.
 */
public class VideoChatParticipant {
    private boolean isDummy;

    public boolean isDummy() {
        return isDummy;
    }
}
