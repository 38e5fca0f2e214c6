/*
 * Binds LobbyLiveStreamListViewHolder's name and description text views by id, and unbind nulls
 * both again.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class LobbyLiveStreamListViewHolder_ViewBinding implements Unbinder {
  private LobbyLiveStreamListViewHolder target;

  @UiThread
  public LobbyLiveStreamListViewHolder_ViewBinding(LobbyLiveStreamListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, with the field named
    // in the message.
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'textDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LobbyLiveStreamListViewHolder target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textName = null;
    target.textDescription = null;
  }
}
