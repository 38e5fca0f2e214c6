/*
 * Connects the follow-us row holder's compose container to the view with the matching id and
 * clears it again on unbind. The constructor throws when that view is absent. A second unbind
 * throws IllegalStateException.
 */
package com.zalviren.carbon.view.home.pages.events.followus.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.compose.ui.platform.ComposeView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class FollowUsViewHolder_ViewBinding implements Unbinder {
  private FollowUsViewHolder target;

  @UiThread
  public FollowUsViewHolder_ViewBinding(FollowUsViewHolder target, View source) {
    this.target = target;

    target.composeContainer = Utils.findRequiredViewAsType(source, R.id.compose_container, "field 'composeContainer'", ComposeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowUsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the field makes any later unbind hit the check above instead of
    // clearing twice.
    this.target = null;

    target.composeContainer = null;
  }
}
