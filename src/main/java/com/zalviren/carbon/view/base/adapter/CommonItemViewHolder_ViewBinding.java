/*
 * Binds a common item row's icon, optional chevron and name to the holder's fields. The icon and
 * name are required and throw when absent. The chevron is looked up optionally, so it stays null
 * in rows whose layout lacks it. unbind nulls all three fields and clears the target.
 */
package com.zalviren.carbon.view.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class CommonItemViewHolder_ViewBinding implements Unbinder {
  private CommonItemViewHolder target;

  @UiThread
  public CommonItemViewHolder_ViewBinding(CommonItemViewHolder target, View source) {
    this.target = target;

    target.imageIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'imageIcon'", ImageView.class);
    // The optional lookup returns null instead of throwing, so code that uses imageChevronEnd must
    // check it for null.
    target.imageChevronEnd = Utils.findOptionalViewAsType(source, R.id.image_chevron_end, "field 'imageChevronEnd'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonItemViewHolder target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIcon = null;
    target.imageChevronEnd = null;
    target.textName = null;
  }
}
