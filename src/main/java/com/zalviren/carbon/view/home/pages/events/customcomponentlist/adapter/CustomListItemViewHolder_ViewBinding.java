/*
 * Binds the custom list row's extra views on top of the common row bindings. The parent
 * constructor binds the shared views first. unbind clears this layer's four fields and then lets
 * the parent clear its own; each layer checks its own target, so a second unbind throws.
 */
package com.zalviren.carbon.view.home.pages.events.customcomponentlist.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.base.adapter.CommonItemViewHolder_ViewBinding;

public class CustomListItemViewHolder_ViewBinding extends CommonItemViewHolder_ViewBinding {
  private CustomListItemViewHolder target;

  @UiThread
  public CustomListItemViewHolder_ViewBinding(CustomListItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has a different
    // type.
    target.recyclerTrackList = Utils.findRequiredViewAsType(source, R.id.recycler_track_list, "field 'recyclerTrackList'", RecyclerView.class);
    target.textInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'textInfo'", TextView.class);
    target.imageFavorite = Utils.findRequiredViewAsType(source, R.id.image_favorite, "field 'imageFavorite'", ImageView.class);
    target.imageNote = Utils.findRequiredViewAsType(source, R.id.image_note, "field 'imageNote'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerTrackList = null;
    target.textInfo = null;
    target.imageFavorite = null;
    target.imageNote = null;

    super.unbind();
  }
}
