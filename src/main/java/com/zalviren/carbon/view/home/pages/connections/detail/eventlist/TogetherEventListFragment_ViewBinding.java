/*
 * ButterKnife binding that finds the title TextView in the given root view and stores it on the
 * fragment, then clears it again on unbind.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.eventlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class TogetherEventListFragment_ViewBinding implements Unbinder {
  private TogetherEventListFragment target;

  @UiThread
  public TogetherEventListFragment_ViewBinding(TogetherEventListFragment target, View source) {
    this.target = target;

    // Throws an exception naming textTitle if the layout has no R.id.text_title view or it is not
    // a TextView.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TogetherEventListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
  }
}
