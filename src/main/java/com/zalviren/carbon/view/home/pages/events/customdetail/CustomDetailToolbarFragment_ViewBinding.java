/*
 * Binds twelve views of the custom item detail layout to the fragment's fields and releases them
 * again. The constructor looks each id up in the given root view and casts it to the field's type.
 * unbind clears the target first, so a second call throws, and then sets every field back to null
 * so the fragment keeps no views after its view is gone.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.zalviren.carbon.provider.widget.RatingRowView;
import com.drarerex.frame.provider.widget.DescriptionView;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class CustomDetailToolbarFragment_ViewBinding implements Unbinder {
  private CustomDetailToolbarFragment target;

  @UiThread
  public CustomDetailToolbarFragment_ViewBinding(CustomDetailToolbarFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another type, throws and names the
    // field from the quoted text.
    target.buttonInterested = Utils.findRequiredViewAsType(source, R.id.button_interested, "field 'buttonInterested'", Button.class);
    target.buttonSchedule = Utils.findRequiredViewAsType(source, R.id.button_schedule, "field 'buttonSchedule'", Button.class);
    target.textInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'textInfo'", TextView.class);
    target.ratingRowView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'ratingRowView'", RatingRowView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionView, "field 'descriptionView'", DescriptionView.class);
    target.multiStateFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStateFrameLayout, "field 'multiStateFrameLayout'", MultiStateFrameLayout.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.imageItem = Utils.findRequiredViewAsType(source, R.id.image_item, "field 'imageItem'", ImageView.class);
    target.linearItemDescription = Utils.findRequiredViewAsType(source, R.id.linear_item_description, "field 'linearItemDescription'", LinearLayout.class);
    // This id is camel case while most others here use underscores, so the layout must keep
    // exactly this name.
    target.recyclerTrackList = Utils.findRequiredViewAsType(source, R.id.recyclerTrackList, "field 'recyclerTrackList'", RecyclerView.class);
    target.textButtonAction = Utils.findRequiredViewAsType(source, R.id.text_button_action, "field 'textButtonAction'", TextView.class);
    target.textButtonChat = Utils.findRequiredViewAsType(source, R.id.text_button_chat, "field 'textButtonChat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDetailToolbarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must match the constructor's field by field, or an unbound fragment keeps a
    // reference to an old view.
    target.buttonInterested = null;
    target.buttonSchedule = null;
    target.textInfo = null;
    target.ratingRowView = null;
    target.descriptionView = null;
    target.multiStateFrameLayout = null;
    target.textName = null;
    target.imageItem = null;
    target.linearItemDescription = null;
    target.recyclerTrackList = null;
    target.textButtonAction = null;
    target.textButtonChat = null;
  }
}
