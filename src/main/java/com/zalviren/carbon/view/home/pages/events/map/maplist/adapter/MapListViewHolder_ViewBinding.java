/*
 * Binds a MapListViewHolder's map name text view for ButterKnife when the holder is built, and
 * clears the field again in unbind.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public final class MapListViewHolder_ViewBinding implements Unbinder {
  private MapListViewHolder target;

  @UiThread
  public MapListViewHolder_ViewBinding(MapListViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no textMapName or if that view is not a TextView.
    target.textMapName = Utils.findRequiredViewAsType(source, R.id.textMapName, "field 'textMapName'", TextView.class);
  }

  @Override
  public void unbind() {
    MapListViewHolder target = this.target;
    // Calling unbind twice throws, since the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textMapName = null;
  }
}
