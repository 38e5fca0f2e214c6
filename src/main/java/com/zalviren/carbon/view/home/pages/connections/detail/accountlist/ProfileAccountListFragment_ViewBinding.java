/*
 * Assigns three views from a ProfileAccountListFragment's root view to the fragment's fields,
 * failing when an id is missing or has the wrong type. unbind nulls those fields again and may run
 * only once per binding.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.accountlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class ProfileAccountListFragment_ViewBinding implements Unbinder {
  private ProfileAccountListFragment target;

  @UiThread
  public ProfileAccountListFragment_ViewBinding(ProfileAccountListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name when the view is absent, so a
    // broken layout fails here rather than later.
    target.multiStateFrameLayout = Utils.findRequiredViewAsType(source, R.id.multi_state_frame_layout, "field 'multiStateFrameLayout'", MultiStateFrameLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.recyclerAccountList = Utils.findRequiredViewAsType(source, R.id.recycler_account_list, "field 'recyclerAccountList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileAccountListFragment target = this.target;
    // A second unbind throws instead of clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding forgets its target first, so any later unbind call reaches the check above.
    this.target = null;

    target.multiStateFrameLayout = null;
    target.textTitle = null;
    target.recyclerAccountList = null;
  }
}
