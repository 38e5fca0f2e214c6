/*
 * Connects a VirtualHeaderViewHolder to its row layout. The constructor finds the header text, the
 * time text and the time holder by id in the row's root view and writes them into the holder's
 * fields. unbind drops the target first, then nulls all three fields.
 */
package com.zalviren.carbon.view.home.pages.events.agenda.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class VirtualHeaderViewHolder_ViewBinding implements Unbinder {
  private VirtualHeaderViewHolder target;

  @UiThread
  public VirtualHeaderViewHolder_ViewBinding(VirtualHeaderViewHolder target, View source) {
    this.target = target;

    target.textHeader = Utils.findRequiredViewAsType(source, R.id.text_header, "field 'textHeader'", TextView.class);
    target.textYourTime = Utils.findRequiredViewAsType(source, R.id.text_your_time, "field 'textYourTime'", TextView.class);
    // The time holder is bound as a plain View, because only its type as a View is needed here.
    target.holderYourTime = Utils.findRequiredView(source, R.id.holder_your_time, "field 'holderYourTime'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VirtualHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textHeader = null;
    target.textYourTime = null;
    target.holderYourTime = null;
  }
}
