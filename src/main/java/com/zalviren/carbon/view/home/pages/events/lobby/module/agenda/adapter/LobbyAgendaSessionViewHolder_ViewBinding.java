/*
 * Connects a LobbyAgendaSessionViewHolder to the views of its row. The constructor looks up
 * seventeen views by id and stores each one in the matching holder field; unbind sets all
 * seventeen back to null. Every lookup is required, so a row layout missing any of these ids, or
 * holding a view of another type there, fails as soon as this binding is created. After unbind the
 * binding has no target, and a second unbind throws IllegalStateException.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class LobbyAgendaSessionViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; null after unbind, which is how a repeated unbind is detected.
   */
  private LobbyAgendaSessionViewHolder target;

  @UiThread
  public LobbyAgendaSessionViewHolder_ViewBinding(LobbyAgendaSessionViewHolder target, View source) {
    this.target = target;

    // The third argument only names the field in the exception thrown when the view is missing or
    // of the wrong type.
    target.textSessionName = Utils.findRequiredViewAsType(source, R.id.textSessionName, "field 'textSessionName'", TextView.class);
    target.textStartTime = Utils.findRequiredViewAsType(source, R.id.textStartTime, "field 'textStartTime'", TextView.class);
    target.textEndTime = Utils.findRequiredViewAsType(source, R.id.textEndTime, "field 'textEndTime'", TextView.class);
    target.textSessionInfo = Utils.findRequiredViewAsType(source, R.id.textSessionInfo, "field 'textSessionInfo'", TextView.class);
    target.linearSpeaker = Utils.findRequiredViewAsType(source, R.id.linearSpeaker, "field 'linearSpeaker'", LinearLayout.class);
    target.textSpeakerName = Utils.findRequiredViewAsType(source, R.id.textSpeakerName, "field 'textSpeakerName'", TextView.class);
    target.imageSpeaker = Utils.findRequiredViewAsType(source, R.id.imageSpeaker, "field 'imageSpeaker'", ImageView.class);
    target.frameSpeakersMore = Utils.findRequiredViewAsType(source, R.id.frameSpeakersMore, "field 'frameSpeakersMore'", FrameLayout.class);
    target.constraintTracks = Utils.findRequiredViewAsType(source, R.id.constraintTracks, "field 'constraintTracks'", ConstraintLayout.class);
    target.recyclerTracks = Utils.findRequiredViewAsType(source, R.id.recyclerTracks, "field 'recyclerTracks'", RecyclerView.class);
    target.frameTracksMore = Utils.findRequiredViewAsType(source, R.id.frameTracksMore, "field 'frameTracksMore'", FrameLayout.class);
    target.linearLobbySession = Utils.findRequiredViewAsType(source, R.id.linearLobbySession, "field 'linearLobbySession'", LinearLayout.class);
    target.linearStreamButtons = Utils.findRequiredViewAsType(source, R.id.linearStreamButtons, "field 'linearStreamButtons'", LinearLayout.class);
    target.frameJoinLiveStream = Utils.findRequiredViewAsType(source, R.id.frameJoinLiveStream, "field 'frameJoinLiveStream'", FrameLayout.class);
    target.frameViewRecording = Utils.findRequiredViewAsType(source, R.id.frameViewRecording, "field 'frameViewRecording'", FrameLayout.class);
    target.imageSessionAdd = Utils.findRequiredViewAsType(source, R.id.imageSessionAdd, "field 'imageSessionAdd'", ImageView.class);
    target.progressBarJoin = Utils.findRequiredViewAsType(source, R.id.progressBarJoin, "field 'progressBarJoin'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is dropped.
    LobbyAgendaSessionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding no longer counts as bound even while
    // clearing runs.
    this.target = null;

    // Clearing releases the holder's references to the row's views, in the same order they were
    // bound.
    target.textSessionName = null;
    target.textStartTime = null;
    target.textEndTime = null;
    target.textSessionInfo = null;
    target.linearSpeaker = null;
    target.textSpeakerName = null;
    target.imageSpeaker = null;
    target.frameSpeakersMore = null;
    target.constraintTracks = null;
    target.recyclerTracks = null;
    target.frameTracksMore = null;
    target.linearLobbySession = null;
    target.linearStreamButtons = null;
    target.frameJoinLiveStream = null;
    target.frameViewRecording = null;
    target.imageSessionAdd = null;
    target.progressBarJoin = null;
  }
}
