/*
 * Attaches the agenda fragment's multi-state frame layout, found by id in the fragment's root
 * view, to that fragment. unbind detaches it again.
 */
package com.zalviren.carbon.view.home.pages.events.agenda.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class BaseAgendaListFragment_ViewBinding implements Unbinder {
  private BaseAgendaListFragment<?, ?> target;

  @UiThread
  public BaseAgendaListFragment_ViewBinding(BaseAgendaListFragment<?, ?> target, View source) {
    this.target = target;

    target.multiStateFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout_multi_state, "field 'multiStateFrameLayout'", MultiStateFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseAgendaListFragment<?, ?> target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field means a repeated unbind hits the null check above and
    // throws.
    this.target = null;

    target.multiStateFrameLayout = null;
  }
}
