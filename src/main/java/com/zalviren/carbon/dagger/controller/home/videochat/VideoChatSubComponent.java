/*
 * Declares member injection for a video room fragment and its participant list fragment, drawing
 * on VideoChatModule's presenter and on bindings from the parent component.
 */
package com.zalviren.carbon.dagger.controller.home.videochat;

import com.zalviren.carbon.view.videochat.videoroom.VideoRoomFragment;
import com.zalviren.carbon.view.videochat.videoroom.participants.VideoRoomParticipantListFragment;

import dagger.Subcomponent;

/**
 * A video room and its pages (its participant list).
 */
@Subcomponent(modules = {VideoChatModule.class})
public interface VideoChatSubComponent {

    void inject(VideoRoomParticipantListFragment videoRoomParticipantListFragment);

    void inject(VideoRoomFragment videoRoomFragment);
}
