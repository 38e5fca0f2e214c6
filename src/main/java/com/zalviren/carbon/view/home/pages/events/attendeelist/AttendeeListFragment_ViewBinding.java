/*
 * Binds AttendeeListFragment's view fields to the views of an inflated layout and wires two click
 * handlers, on top of what the base binding sets up. The constructor runs the base binding first,
 * then looks up each required view by ID, casts it, stores it on the target, and attaches
 * debounced listeners that call the fragment's sort and back handlers. unbind reverses this: it
 * nulls each field it set, detaches both listeners, then lets the base class clear its own
 * bindings.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListFragment_ViewBinding;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.drarerex.frame.view.helper.SearchViewFrame;
import com.drarerex.frame.view.helper.TouchConsumerLayout;

public class AttendeeListFragment_ViewBinding extends BaseAttendeeListFragment_ViewBinding {
  /**
   * Holds the fragment until unbind and is null afterwards, which is how a repeated unbind is
   * detected and rejected.
   */
  private AttendeeListFragment target;

  /**
   * Kept so unbind can remove the listener attached here.
   */
  private View imageSortClickView;

  private View imageBackView;

  /**
   * Each required lookup throws if the ID is missing from source, naming the field in its message,
   * so a layout lacking any of these views fails at bind time instead of leaving a null field.
   */
  @UiThread
  public AttendeeListFragment_ViewBinding(final AttendeeListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.multiStateFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStateFrameLayout_attendee_list, "field 'multiStateFrameLayout'", MultiStateFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_attendee_list, "field 'recyclerView'", RecyclerView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    // The sort image is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.image_sort, "field 'imageSort' and method 'onImageSortClick'");
    target.imageSort = Utils.castView(view, R.id.image_sort, "field 'imageSort'", ImageView.class);
    imageSortClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageSortClick();
      }
    });
    target.imageFilter = Utils.findRequiredViewAsType(source, R.id.image_filter, "field 'imageFilter'", ImageView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchViewFrame.class);
    target.multiStateFrameLayoutInner = Utils.findRequiredViewAsType(source, R.id.multiStateFrameLayout_attendee_list_inner, "field 'multiStateFrameLayoutInner'", MultiStateFrameLayout.class);
    target.swipeRefreshAttendeeList = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_attendee_list, "field 'swipeRefreshAttendeeList'", SwipeRefreshLayout.class);
    target.viewPopupAnchor = Utils.findRequiredView(source, R.id.view_popup_anchor, "field 'viewPopupAnchor'");
    target.touchConsumerLayout = Utils.findRequiredViewAsType(source, R.id.frame_search_nest, "field 'touchConsumerLayout'", TouchConsumerLayout.class);
    // The back image has no field on the fragment; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onImageBackClick'");
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    AttendeeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateFrameLayout = null;
    target.recyclerView = null;
    target.textTitle = null;
    target.imageSort = null;
    target.imageFilter = null;
    target.searchView = null;
    target.multiStateFrameLayoutInner = null;
    target.swipeRefreshAttendeeList = null;
    target.viewPopupAnchor = null;
    target.touchConsumerLayout = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so these views
    // no longer call into it after unbind.
    imageSortClickView.setOnClickListener(null);
    imageSortClickView = null;
    imageBackView.setOnClickListener(null);
    imageBackView = null;

    super.unbind();
  }
}
