/*
 * ButterKnife binding for the connections page. It finds the toolbar icons, search view, list,
 * swipe-refresh layout, state layout and popup anchor in the root view and stores them on the
 * fragment. It also wires the export icon's click to onImageExportClick. unbind nulls every field,
 * then detaches that click listener.
 */
package com.zalviren.carbon.view.home.pages.connections.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class ConnectionsFragment_ViewBinding implements Unbinder {
  /**
   * Nulled on unbind; a non-null value means the bindings are live.
   */
  private ConnectionsFragment target;

  /**
   * Keeps the export view so unbind can remove its listener after target.imageExport has already
   * been nulled.
   */
  private View view_imageExport;

  @UiThread
  public ConnectionsFragment_ViewBinding(final ConnectionsFragment target, View source) {
    this.target = target;

    View view;
    // Found untyped first because the same view serves both as the field and as the click source;
    // the description names both in the error message.
    view = Utils.findRequiredView(source, R.id.imageExport, "field 'imageExport' and method 'onImageExportClick'");
    target.imageExport = Utils.castView(view, R.id.imageExport, "field 'imageExport'", ImageView.class);
    view_imageExport = view;
    // A debouncing listener ignores repeat taps until the main thread re-enables clicks, so a fast
    // double tap gives one onImageExportClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageExportClick();
      }
    });
    target.imageNotification = Utils.findRequiredViewAsType(source, R.id.imageNotification, "field 'imageNotification'", ImageView.class);
    target.imageFilter = Utils.findRequiredViewAsType(source, R.id.imageFilter, "field 'imageFilter'", ImageView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshConnectionList = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_connection_list, "field 'swipeRefreshConnectionList'", SwipeRefreshLayout.class);
    target.multiStateFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStateFrameLayout, "field 'multiStateFrameLayout'", MultiStateFrameLayout.class);
    // Stored as a plain View, so no type cast is needed.
    target.viewPopupAnchor = Utils.findRequiredView(source, R.id.viewPopupAnchor, "field 'viewPopupAnchor'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectionsFragment target = this.target;
    // Same single-use rule: a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageExport = null;
    target.imageNotification = null;
    target.imageFilter = null;
    target.searchView = null;
    target.recyclerView = null;
    target.swipeRefreshConnectionList = null;
    target.multiStateFrameLayout = null;
    target.viewPopupAnchor = null;

    // Clearing the listener lets the view stop holding a reference to the fragment.
    view_imageExport.setOnClickListener(null);
    view_imageExport = null;
  }
}
