/*
 * Binds a MapListFragment's views for ButterKnife. The constructor looks up the multi-state layout
 * and the recycler view by id in the given root and stores them in the fragment's fields, and
 * unbind clears them again. Each lookup throws if its id is missing or the view has the wrong
 * type.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public final class MapListFragment_ViewBinding implements Unbinder {
  private MapListFragment target;

  @UiThread
  public MapListFragment_ViewBinding(MapListFragment target, View source) {
    this.target = target;

    target.msflMapList = Utils.findRequiredViewAsType(source, R.id.msfl_map_list, "field 'msflMapList'", MultiStateFrameLayout.class);
    target.recyclerMapList = Utils.findRequiredViewAsType(source, R.id.recycler_map_list, "field 'recyclerMapList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MapListFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msflMapList = null;
    target.recyclerMapList = null;
  }
}
