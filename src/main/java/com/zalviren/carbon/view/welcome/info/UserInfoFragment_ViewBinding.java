/*
 * Wires UserInfoFragment to its layout: the constructor finds the multi-state layout in the source
 * view and sets it on the fragment, and unbind undoes both steps.
 */
package com.zalviren.carbon.view.welcome.info;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

/**
 * Binds UserInfoFragment's multi-state layout.
 */
public final class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  @UiThread
  public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing or the view has another type, and uses the quoted
    // field description in that error.
    target.multiStateFrameLayoutUserInfo = Utils.findRequiredViewAsType(source, R.id.multiStateFrameLayoutUserInfo, "field 'multiStateFrameLayoutUserInfo'", MultiStateFrameLayout.class);
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    // A second unbind fails, because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateFrameLayoutUserInfo = null;
  }
}
