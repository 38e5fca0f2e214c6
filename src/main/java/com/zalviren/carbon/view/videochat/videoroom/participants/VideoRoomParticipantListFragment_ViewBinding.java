/*
 * Builds on the attendee-list binding. The base constructor binds the shared views first, then
 * this class binds the title TextView. On unbind it clears its own field and then hands over to
 * the base, which clears the shared ones.
 */
package com.zalviren.carbon.view.videochat.videoroom.participants;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListFragment_ViewBinding;

public class VideoRoomParticipantListFragment_ViewBinding extends BaseAttendeeListFragment_ViewBinding {
  private VideoRoomParticipantListFragment target;

  @UiThread
  public VideoRoomParticipantListFragment_ViewBinding(VideoRoomParticipantListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoRoomParticipantListFragment target = this.target;
    // A second unbind throws here, before super.unbind can run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;

    super.unbind();
  }
}
