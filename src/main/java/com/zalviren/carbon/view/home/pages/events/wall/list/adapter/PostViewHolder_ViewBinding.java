/*
 * Binds one wall post row's views into a PostViewHolder's fields when constructed, and clears them
 * in unbind(). The row's avatar, author lines, date, caption, image, counters and the like and
 * comment controls are all required. No click listeners are set here, so any row clicks must be
 * wired elsewhere, and unbind has nothing to detach.
 */
package com.zalviren.carbon.view.home.pages.events.wall.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class PostViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); its null value is what makes a second unbind throw.
   */
  private PostViewHolder target;


  /**
   * All 17 lookups are required: a row layout lacking one of these camel-case ids, or holding one
   * with the wrong view type, throws IllegalStateException naming the field.
   */
  @UiThread
  public PostViewHolder_ViewBinding(final PostViewHolder target, View source) {
    this.target = target;

    View view;
    // The field imageAvatar is looked up by the id imageAvatarRound, unlike the other fields,
    // whose ids match their names.
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.imageAvatarRound, "field 'imageAvatar'", ImageView.class);
    target.textFullName = Utils.findRequiredViewAsType(source, R.id.textFullName, "field 'textFullName'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.textCompany = Utils.findRequiredViewAsType(source, R.id.textCompany, "field 'textCompany'", TextView.class);
    target.imageMoreDots = Utils.findRequiredViewAsType(source, R.id.imageMoreDots, "field 'imageMoreDots'", ImageView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.textDate, "field 'textDate'", TextView.class);
    target.textCaption = Utils.findRequiredViewAsType(source, R.id.textCaption, "field 'textCaption'", TextView.class);
    target.imagePost = Utils.findRequiredViewAsType(source, R.id.imagePost, "field 'imagePost'", ImageView.class);
    target.textLikeCount = Utils.findRequiredViewAsType(source, R.id.textLikeCount, "field 'textLikeCount'", TextView.class);
    target.textCommentCount = Utils.findRequiredViewAsType(source, R.id.textCommentCount, "field 'textCommentCount'", TextView.class);
    target.linearLike = Utils.findRequiredViewAsType(source, R.id.linearLike, "field 'linearLike'", LinearLayout.class);
    target.textLike = Utils.findRequiredViewAsType(source, R.id.textLike, "field 'textLike'", TextView.class);
    target.imageLike = Utils.findRequiredViewAsType(source, R.id.imageLike, "field 'imageLike'", ImageView.class);
    target.linearComment = Utils.findRequiredViewAsType(source, R.id.linearComment, "field 'linearComment'", LinearLayout.class);
    target.textComment = Utils.findRequiredViewAsType(source, R.id.textComment, "field 'textComment'", TextView.class);
    target.imageComment = Utils.findRequiredViewAsType(source, R.id.imageComment, "field 'imageComment'", ImageView.class);
    // relativePosterUser is bound like the others but gets no listener here.
    target.relativePosterUser = Utils.findRequiredViewAsType(source, R.id.relativePosterUser, "field 'relativePosterUser'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostViewHolder target = this.target;
    // A second call throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the holder without references to the row's views; any later use
    // of a field would hit null.
    target.imageAvatar = null;
    target.textFullName = null;
    target.textTitle = null;
    target.textCompany = null;
    target.imageMoreDots = null;
    target.textDate = null;
    target.textCaption = null;
    target.imagePost = null;
    target.textLikeCount = null;
    target.textCommentCount = null;
    target.linearLike = null;
    target.textLike = null;
    target.imageLike = null;
    target.linearComment = null;
    target.textComment = null;
    target.imageComment = null;
    target.relativePosterUser = null;
  }
}
