/*
 * Adds the description text to the custom list row bindings for premium rows. The constructor
 * binds the parent's views before its own field, and unbind clears the field before calling the
 * parent's unbind, so parents are bound first and released last.
 */
package com.zalviren.carbon.view.home.pages.events.customcomponentlist.adapter.premium;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.pages.events.customcomponentlist.adapter.CustomListItemViewHolder_ViewBinding;

public class PremiumCustomListViewHolder_ViewBinding extends CustomListItemViewHolder_ViewBinding {
  private PremiumCustomListViewHolder target;

  @UiThread
  public PremiumCustomListViewHolder_ViewBinding(PremiumCustomListViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.textDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'textDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    PremiumCustomListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDescription = null;

    super.unbind();
  }
}
