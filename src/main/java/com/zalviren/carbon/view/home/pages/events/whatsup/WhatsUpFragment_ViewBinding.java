/*
 * Binds a WhatsUpFragment to its layout. The constructor fills the multi-state frame and recycler
 * view fields from the source view by id, and unbind clears those fields and the stored target.
 */
package com.zalviren.carbon.view.home.pages.events.whatsup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class WhatsUpFragment_ViewBinding implements Unbinder {
  private WhatsUpFragment target;

  @UiThread
  public WhatsUpFragment_ViewBinding(WhatsUpFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this throw.
    target.multiStateFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStateFrameLayout, "field 'multiStateFrameLayout'", MultiStateFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhatsUpFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws here rather than running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateFrameLayout = null;
    target.recyclerView = null;
  }
}
