/*
 * Static setters for VideoRoomFragment's two interactors. They write its internal lateinit
 * properties, which must be set before the fragment first reads them, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.zalviren.carbon.view.videochat.videoroom;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.videochat.VideoChatInteractor;

public final class VideoRoomFragment_MembersInjector {

  private VideoRoomFragment_MembersInjector() {
  }

  public static void injectEventInteractor(VideoRoomFragment instance, EventInteractor eventInteractor) {
    instance.eventInteractor = eventInteractor;
  }

  public static void injectVideoChatInteractor(VideoRoomFragment instance,
      VideoChatInteractor videoChatInteractor) {
    instance.videoChatInteractor = videoChatInteractor;
  }
}
