/*
 * Binds the custom component list screen's views to the fragment's fields and wires the back
 * image's click to onImageBackClick. The constructor looks each view up by id in the inflated root
 * and casts it to the field's type. unbind reverses every step, and a second unbind throws.
 */
package com.zalviren.carbon.view.home.pages.events.customcomponentlist;

import android.view.View;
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

public class CustomComponentListFragment_ViewBinding implements Unbinder {
  private CustomComponentListFragment target;

  private View view_imageBack;

  @UiThread
  public CustomComponentListFragment_ViewBinding(final CustomComponentListFragment target, View source) {
    this.target = target;

    View view;
    // A view that is missing from the layout, or is of another type, makes the lookup throw; the
    // quoted text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.multiStateFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStateFrameLayout, "field 'multiStateFrameLayout'", MultiStateFrameLayout.class);
    target.multiStateFrameLayoutInner = Utils.findRequiredViewAsType(source, R.id.multiStateFrameLayoutInner, "field 'multiStateFrameLayoutInner'", MultiStateFrameLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.imageFilter = Utils.findRequiredViewAsType(source, R.id.imageFilter, "field 'imageFilter'", ImageView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.viewPopupAnchor = Utils.findRequiredView(source, R.id.viewPopupAnchor, "field 'viewPopupAnchor'");
    view = Utils.findRequiredView(source, R.id.imageBack, "method 'onImageBackClick'");
    // Kept so unbind can remove the listener again.
    view_imageBack = view;
    // The debouncing listener ignores further clicks until the main thread has handled the one it
    // accepted, so a rapid double tap does not call onImageBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomComponentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.recyclerView = null;
    target.multiStateFrameLayout = null;
    target.multiStateFrameLayoutInner = null;
    target.textTitle = null;
    target.imageFilter = null;
    target.searchView = null;
    target.viewPopupAnchor = null;

    // The listener holds the fragment, so it is detached along with the view reference.
    view_imageBack.setOnClickListener(null);
    view_imageBack = null;
  }
}
