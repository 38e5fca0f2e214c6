/*
 * Binds the wall list's recycler, swipe refresh, multi-state frame and new-items banner into
 * WallListFragment fields, and clears them again in unbind(). Nothing here is clickable, so no
 * listeners are attached or removed.
 */
package com.zalviren.carbon.view.home.pages.events.wall.list;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class WallListFragment_ViewBinding implements Unbinder {
  private WallListFragment target;


  @UiThread
  public WallListFragment_ViewBinding(final WallListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, naming the field, if the id is absent or of the
    // wrong type, so the layout needs all four ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_post_list, "field 'recyclerView'", RecyclerView.class);
    target.srlPostList = Utils.findRequiredViewAsType(source, R.id.srl_post_list, "field 'srlPostList'", SwipeRefreshLayout.class);
    target.multiStateFrameLayout = Utils.findRequiredViewAsType(source, R.id.multi_state_post_list, "field 'multiStateFrameLayout'", MultiStateFrameLayout.class);
    target.textLoadNewItems = Utils.findRequiredViewAsType(source, R.id.text_load_new_items, "field 'textLoadNewItems'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallListFragment target = this.target;
    // Calling unbind twice throws, because the first call nulled target; the fields are cleared
    // after that check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.srlPostList = null;
    target.multiStateFrameLayout = null;
    target.textLoadNewItems = null;
  }
}
