/*
 * Binds the multi-state layout of a RegionDetailToolbarFragment for ButterKnife and clears it
 * again in unbind. The constructor throws if the root lacks msfl_map_list or that view is not a
 * MultiStateFrameLayout.
 */
package com.zalviren.carbon.view.home.pages.events.map.regiondetail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class RegionDetailToolbarFragment_ViewBinding implements Unbinder {
  private RegionDetailToolbarFragment target;

  @UiThread
  public RegionDetailToolbarFragment_ViewBinding(RegionDetailToolbarFragment target, View source) {
    this.target = target;

    target.msflMapList = Utils.findRequiredViewAsType(source, R.id.msfl_map_list, "field 'msflMapList'", MultiStateFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegionDetailToolbarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msflMapList = null;
  }
}
