/*
 * Ties the fragment's image_shake view to onImageShakeClick through a debouncing click listener,
 * and removes that listener in unbind.
 */
package com.zalviren.carbon.view.home.pages.shake;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class ShakeFragment_ViewBinding implements Unbinder {
  private ShakeFragment target;

  private View imageShake;

  @UiThread
  public ShakeFragment_ViewBinding(final ShakeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout has no image_shake view.
    view = Utils.findRequiredView(source, R.id.image_shake, "method 'onImageShakeClick'");
    imageShake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageShakeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target marks the binding as used, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    imageShake.setOnClickListener(null);
    imageShake = null;
  }
}
