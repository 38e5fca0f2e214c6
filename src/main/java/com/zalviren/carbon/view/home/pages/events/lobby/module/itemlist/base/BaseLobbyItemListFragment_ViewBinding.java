/*
 * Binds BaseLobbyItemListFragment's five view fields from an inflated layout and clears them again
 * on unbind. The constructor looks up each view by id and casts it to the field's type; unbind
 * nulls the same five fields so the fragment holds no views once released.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class BaseLobbyItemListFragment_ViewBinding implements Unbinder {
  private BaseLobbyItemListFragment target;

  @UiThread
  public BaseLobbyItemListFragment_ViewBinding(BaseLobbyItemListFragment target, View source) {
    this.target = target;

    // Butter Knife's required lookup throws if an id is missing or the view is of another type,
    // naming the field in its message.
    target.msflItemList = Utils.findRequiredViewAsType(source, R.id.msfl_item_list, "field 'msflItemList'", MultiStateFrameLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textShowMore = Utils.findRequiredViewAsType(source, R.id.text_show_more, "field 'textShowMore'", TextView.class);
    target.frameItemList = Utils.findRequiredViewAsType(source, R.id.frame_item_list, "field 'frameItemList'", FrameLayout.class);
    target.recyclerItemList = Utils.findRequiredViewAsType(source, R.id.recycler_item_list, "field 'recyclerItemList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseLobbyItemListFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msflItemList = null;
    target.textTitle = null;
    target.textShowMore = null;
    target.frameItemList = null;
    target.recyclerItemList = null;
  }
}
