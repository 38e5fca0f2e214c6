/*
 * Binds the post detail fragment's views with ButterKnife. The constructor resolves 28 required
 * views from the inflated layout into the fragment's fields. It also attaches debounced click
 * handlers to the like line and to the send-comment text. unbind() reverses all of this: it nulls
 * every field and detaches both handlers. The two handled views are also kept in this object so
 * they can be reached again at unbind time. Construction must therefore happen before the fragment
 * touches any bound field, and unbind may run only once.
 */
package com.zalviren.carbon.view.home.pages.events.wall.detail;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class WallPostDetailToolbarFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: non-null from construction until unbind() clears it.
   */
  private WallPostDetailToolbarFragment target;
  /**
   * Kept only so unbind() can remove the click listener; it is the same view object as
   * target.relativeLikeLine.
   */
  private View view_relative_like_line;
  private View view_text_send_comment;

  /**
   * Each findRequired* call throws IllegalStateException naming the field or method in quotes if
   * the id is absent or the view has the wrong type. The layout must therefore hold all of these
   * ids before the fragment can be shown.
   */
  @UiThread
  public WallPostDetailToolbarFragment_ViewBinding(final WallPostDetailToolbarFragment target, View source) {
    this.target = target;

    View view;
    // viewPost is a plain View, so no type check or cast is applied to it.
    target.viewPost = Utils.findRequiredView(source, R.id.view_post, "field 'viewPost'");
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", ImageView.class);
    target.imageMoreDots = Utils.findRequiredViewAsType(source, R.id.image_more_dots, "field 'imageMoreDots'", ImageView.class);
    target.textFullName = Utils.findRequiredViewAsType(source, R.id.text_full_name, "field 'textFullName'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textCompany = Utils.findRequiredViewAsType(source, R.id.text_company, "field 'textCompany'", TextView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
    target.imagePost = Utils.findRequiredViewAsType(source, R.id.image_post, "field 'imagePost'", ImageView.class);
    target.textLikeCount = Utils.findRequiredViewAsType(source, R.id.text_like_count, "field 'textLikeCount'", TextView.class);
    // The id here is text_text_comment_count, not text_comment_count, so a layout edit must keep
    // that exact id.
    target.textCommentCount = Utils.findRequiredViewAsType(source, R.id.text_text_comment_count, "field 'textCommentCount'", TextView.class);
    target.imageLike = Utils.findRequiredViewAsType(source, R.id.image_like, "field 'imageLike'", ImageView.class);
    target.textLike = Utils.findRequiredViewAsType(source, R.id.text_like, "field 'textLike'", TextView.class);
    target.textCaption = Utils.findRequiredViewAsType(source, R.id.text_caption, "field 'textCaption'", TextView.class);
    target.imageComment = Utils.findRequiredViewAsType(source, R.id.image_comment, "field 'imageComment'", ImageView.class);
    target.textComment = Utils.findRequiredViewAsType(source, R.id.text_comment, "field 'textComment'", TextView.class);
    target.textSendComment = Utils.findRequiredViewAsType(source, R.id.text_send_comment, "field 'textSendComment'", TextView.class);
    target.editCommentInput = Utils.findRequiredViewAsType(source, R.id.edit_comment_input, "field 'editCommentInput'", EditText.class);
    target.linearLike = Utils.findRequiredViewAsType(source, R.id.linear_like, "field 'linearLike'", LinearLayout.class);
    target.linearComment = Utils.findRequiredViewAsType(source, R.id.linear_comment, "field 'linearComment'", LinearLayout.class);
    target.frameCommentList = Utils.findRequiredViewAsType(source, R.id.frame_comment_list, "field 'frameCommentList'", FrameLayout.class);
    target.relativeLikeLine = Utils.findRequiredViewAsType(source, R.id.relative_like_line, "field 'relativeLikeLine'", RelativeLayout.class);
    target.textLineLikeCount = Utils.findRequiredViewAsType(source, R.id.text_line_like_count, "field 'textLineLikeCount'", TextView.class);
    target.relativePosterUser = Utils.findRequiredViewAsType(source, R.id.relative_poster_user, "field 'relativePosterUser'", RelativeLayout.class);
    target.relativeEditInput = Utils.findRequiredViewAsType(source, R.id.relative_edit_input, "field 'relativeEditInput'", RelativeLayout.class);
    // The field textLoadNewComments is looked up by the id text_load_new_items.
    target.textLoadNewComments = Utils.findRequiredViewAsType(source, R.id.text_load_new_items, "field 'textLoadNewComments'", TextView.class);
    target.srlPostDetail = Utils.findRequiredViewAsType(source, R.id.srl_post_detail, "field 'srlPostDetail'", SwipeRefreshLayout.class);
    target.multiStateFrameLayoutPostDetail = Utils.findRequiredViewAsType(source, R.id.multi_state_post_detail, "field 'multiStateFrameLayoutPostDetail'", MultiStateFrameLayout.class);
    // Looks up relative_like_line a second time, as in the field binding above, because click
    // binding is done separately from field binding; both lookups return the same view.
    view = Utils.findRequiredView(source, R.id.relative_like_line, "method 'onRelativeLikeLine'");
    view_relative_like_line = view;
    // DebouncingOnClickListener passes only the first of clicks that arrive in quick succession to
    // doClick. A rapid double tap therefore opens the likers once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is ignored; the fragment method takes no arguments.
        target.onRelativeLikeLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_send_comment, "method 'onTextSendCommentClick'");
    view_text_send_comment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Send is debounced the same way, so a quick double tap reaches onTextSendCommentClick
        // once.
        target.onTextSendCommentClick();
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because target was cleared by the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    WallPostDetailToolbarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so the state reads as unbound even if a later line
    // throws.
    this.target = null;

    target.viewPost = null;
    target.nestedScrollView = null;
    target.imageAvatar = null;
    target.imageMoreDots = null;
    target.textFullName = null;
    target.textTitle = null;
    target.textCompany = null;
    target.textDate = null;
    target.imagePost = null;
    target.textLikeCount = null;
    target.textCommentCount = null;
    target.imageLike = null;
    target.textLike = null;
    target.textCaption = null;
    target.imageComment = null;
    target.textComment = null;
    target.textSendComment = null;
    target.editCommentInput = null;
    target.linearLike = null;
    target.linearComment = null;
    target.frameCommentList = null;
    target.relativeLikeLine = null;
    target.textLineLikeCount = null;
    target.relativePosterUser = null;
    target.relativeEditInput = null;
    target.textLoadNewComments = null;
    target.srlPostDetail = null;
    target.multiStateFrameLayoutPostDetail = null;
    // Removing the listeners matters because each listener captures the fragment. Without this,
    // the views would keep a path back to it.
    view_relative_like_line.setOnClickListener(null);
    view_relative_like_line = null;
    view_text_send_comment.setOnClickListener(null);
    view_text_send_comment = null;
  }
}
