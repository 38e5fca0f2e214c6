/*
 * Binds six views of the VOD player screen to the activity's fields and sets them back to null on
 * unbind. The toolbar, back and caption-settings views are typed as plain View, so any widget can
 * sit under those ids. The progress layout and the SurfaceView must have exactly their bound
 * types, or the lookup throws.
 */
package com.zalviren.carbon.view.vod;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import com.zalviren.carbon.R;

public class VodPlayerActivity_ViewBinding implements Unbinder {
  private VodPlayerActivity target;

  @UiThread
  public VodPlayerActivity_ViewBinding(VodPlayerActivity target) {
    // The decor view is the root, so this must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VodPlayerActivity_ViewBinding(VodPlayerActivity target, View source) {
    this.target = target;

    // The field name and the layout id differ: msflVodPlayer is bound to frame_layout_progress,
    // and renaming that id breaks this lookup.
    target.msflVodPlayer = Utils.findRequiredViewAsType(source, R.id.frame_layout_progress, "field 'msflVodPlayer'", MultiStateFrameLayout.class);
    target.surfaceViewPlayer = Utils.findRequiredViewAsType(source, R.id.surface_view_player, "field 'surfaceViewPlayer'", SurfaceView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.viewPlayerToolbar = Utils.findRequiredViewAsType(source, R.id.view_player_toolbar, "field 'viewPlayerToolbar'", View.class);
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", View.class);
    target.imageCcSettings = Utils.findRequiredViewAsType(source, R.id.image_cc_settings, "field 'imageCcSettings'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VodPlayerActivity target = this.target;
    // A second unbind throws, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msflVodPlayer = null;
    target.surfaceViewPlayer = null;
    target.textTitle = null;
    target.viewPlayerToolbar = null;
    target.imageBack = null;
    target.imageCcSettings = null;
  }
}
