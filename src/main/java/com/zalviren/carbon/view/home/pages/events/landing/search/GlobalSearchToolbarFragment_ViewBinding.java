/*
 * Binds the search toolbar fragment's views by id when constructed and undoes that in unbind. Nine
 * fields are filled from the source view. The filter, back and options views get debouncing click
 * listeners that call the fragment's handlers. A missing required view throws at binding, and a
 * second unbind throws.
 */
package com.zalviren.carbon.view.home.pages.events.landing.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class GlobalSearchToolbarFragment_ViewBinding implements Unbinder {
  private GlobalSearchToolbarFragment target;

  /**
   * Kept only so unbind can remove the click listener. The same holds for the back and options
   * views, which have no field on the fragment.
   */
  private View imageFilterClickView;

  private View imageBackView;

  private View imageOptionsView;

  @UiThread
  public GlobalSearchToolbarFragment_ViewBinding(final GlobalSearchToolbarFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerGlobalSearchList = Utils.findRequiredViewAsType(source, R.id.recycler_global_search_list, "field 'recyclerGlobalSearchList'", RecyclerView.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message. castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.image_filter, "field 'imageFilter' and method 'onImageFilterClick'");
    target.imageFilter = Utils.castView(view, R.id.image_filter, "field 'imageFilter'", ImageView.class);
    imageFilterClickView = view;
    // ButterKnife's debouncing listener ignores rapid repeated clicks, so a quick double tap calls
    // onImageFilterClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageFilterClick();
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.viewPopupAnchor = Utils.findRequiredView(source, R.id.view_popup_anchor, "field 'viewPopupAnchor'");
    target.viewOptionsAnchor = Utils.findRequiredView(source, R.id.view_options_anchor, "field 'viewOptionsAnchor'");
    target.multiStateFrameLayoutGlobal = Utils.findRequiredViewAsType(source, R.id.frame_global_search_state_layout, "field 'multiStateFrameLayoutGlobal'", MultiStateFrameLayout.class);
    target.frameSearchHistory = Utils.findRequiredViewAsType(source, R.id.frame_search_history, "field 'frameSearchHistory'", FrameLayout.class);
    target.multiStateFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_search_state_layout, "field 'multiStateFrameLayout'", MultiStateFrameLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    // Back only gets a click handler; no fragment field holds this view.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onImageBackClick'");
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_options, "method 'onImageOptionsClick'");
    imageOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageOptionsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchToolbarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail the check above instead of clearing again.
    this.target = null;

    target.recyclerGlobalSearchList = null;
    target.imageFilter = null;
    target.textTitle = null;
    target.viewPopupAnchor = null;
    target.viewOptionsAnchor = null;
    target.multiStateFrameLayoutGlobal = null;
    target.frameSearchHistory = null;
    target.multiStateFrameLayout = null;
    target.searchView = null;

    // The click listeners are removed and the views dropped, so these views no longer call into
    // the fragment through the anonymous handlers.
    imageFilterClickView.setOnClickListener(null);
    imageFilterClickView = null;
    imageBackView.setOnClickListener(null);
    imageBackView = null;
    imageOptionsView.setOnClickListener(null);
    imageOptionsView = null;
  }
}
