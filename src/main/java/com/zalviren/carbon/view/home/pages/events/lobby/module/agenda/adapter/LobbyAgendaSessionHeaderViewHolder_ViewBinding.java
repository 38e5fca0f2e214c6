/*
 * Binds a lobby agenda header holder's start time text, local time text and local time container
 * to the views of its row. It fails at once if a required id is missing or the view has the wrong
 * type. unbind clears the three fields.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class LobbyAgendaSessionHeaderViewHolder_ViewBinding implements Unbinder {
  private LobbyAgendaSessionHeaderViewHolder target;

  @UiThread
  public LobbyAgendaSessionHeaderViewHolder_ViewBinding(LobbyAgendaSessionHeaderViewHolder target, View source) {
    this.target = target;

    target.textStartTime = Utils.findRequiredViewAsType(source, R.id.textStartTime, "field 'textStartTime'", TextView.class);
    target.textYourTime = Utils.findRequiredViewAsType(source, R.id.textYourTime, "field 'textYourTime'", TextView.class);
    target.holderYourTime = Utils.findRequiredView(source, R.id.holderYourTime, "field 'holderYourTime'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LobbyAgendaSessionHeaderViewHolder target = this.target;
    // target is set to null right after this check, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textStartTime = null;
    target.textYourTime = null;
    target.holderYourTime = null;
  }
}
