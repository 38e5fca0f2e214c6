/*
 * Binds the banner fragment's recycler and state layout from its view, and clears both again on
 * unbind.
 */
package com.zalviren.carbon.view.home.pages.events.banner;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class BannersFragment_ViewBinding implements Unbinder {
  private BannersFragment target;

  @UiThread
  public BannersFragment_ViewBinding(BannersFragment target, View source) {
    this.target = target;

    // Throws when the layout lacks either id or it names a view of another type.
    target.recyclerBannerList = Utils.findRequiredViewAsType(source, R.id.recycler_banner_list, "field 'recyclerBannerList'", RecyclerView.class);
    target.multiStateFrameLayoutBanner = Utils.findRequiredViewAsType(source, R.id.multi_state_layout_banner, "field 'multiStateFrameLayoutBanner'", MultiStateFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannersFragment target = this.target;
    // Unbinding a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerBannerList = null;
    target.multiStateFrameLayoutBanner = null;
  }
}
