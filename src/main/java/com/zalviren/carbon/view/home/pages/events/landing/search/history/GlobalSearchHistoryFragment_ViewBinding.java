/*
 * Binds the history fragment's list layout by id when constructed, throwing if that view is
 * missing, and sets the field back to null in unbind. A second unbind throws
 * IllegalStateException.
 */
package com.zalviren.carbon.view.home.pages.events.landing.search.history;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class GlobalSearchHistoryFragment_ViewBinding implements Unbinder {
  private GlobalSearchHistoryFragment target;

  @UiThread
  public GlobalSearchHistoryFragment_ViewBinding(GlobalSearchHistoryFragment target, View source) {
    this.target = target;

    target.linearSearchHistory = Utils.findRequiredViewAsType(source, R.id.linear_search_history, "field 'linearSearchHistory'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field means a repeat unbind fails the check above.
    this.target = null;

    target.linearSearchHistory = null;
  }
}
