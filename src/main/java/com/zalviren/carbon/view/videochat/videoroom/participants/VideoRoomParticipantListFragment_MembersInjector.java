/*
 * A single static setter that assigns the participant-list presenter to
 * VideoRoomParticipantListFragment's field, with no null check and no other work.
 */
package com.zalviren.carbon.view.videochat.videoroom.participants;

public final class VideoRoomParticipantListFragment_MembersInjector {

  private VideoRoomParticipantListFragment_MembersInjector() {
  }

  public static void injectPresenterVideoRoomParticipantList(VideoRoomParticipantListFragment instance,
      VideoRoomParticipantListPresenter presenterVideoRoomParticipantList) {
    instance.presenterVideoRoomParticipantList = presenterVideoRoomParticipantList;
  }
}
