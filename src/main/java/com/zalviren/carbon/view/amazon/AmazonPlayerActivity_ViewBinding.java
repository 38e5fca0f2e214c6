/*
 * Binds the player activity's eleven view fields to views in its layout and clears them again in
 * unbind. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any root the caller passes. Every lookup is required, so a missing id
 * or a view of the wrong class throws in the constructor. The target reference is dropped in
 * unbind, so a second unbind throws rather than passing silently.
 */
package com.zalviren.carbon.view.amazon;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.zalviren.carbon.R;

public class AmazonPlayerActivity_ViewBinding implements Unbinder {
  private AmazonPlayerActivity target;

  @UiThread
  public AmazonPlayerActivity_ViewBinding(AmazonPlayerActivity target) {
    // The decor view is the root of the whole window, so every id set by the activity's content
    // view can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AmazonPlayerActivity_ViewBinding(AmazonPlayerActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the exception thrown when the id is absent or the view has
    // another class.
    target.msflAmazonPlayer = Utils.findRequiredViewAsType(source, R.id.frame_layout_progress, "field 'msflAmazonPlayer'", MultiStateFrameLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.viewPlayerToolbar = Utils.findRequiredViewAsType(source, R.id.view_player_toolbar, "field 'viewPlayerToolbar'", View.class);
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", View.class);
    target.imageCcSettings = Utils.findRequiredViewAsType(source, R.id.image_cc_settings, "field 'imageCcSettings'", View.class);
    target.imageChat = Utils.findRequiredViewAsType(source, R.id.image_chat, "field 'imageChat'", View.class);
    target.imageQa = Utils.findRequiredViewAsType(source, R.id.image_qa, "field 'imageQa'", View.class);
    target.imagePolling = Utils.findRequiredViewAsType(source, R.id.image_polling, "field 'imagePolling'", View.class);
    target.viewChatBadge = Utils.findRequiredViewAsType(source, R.id.view_chat_badge, "field 'viewChatBadge'", View.class);
    target.viewQaBadge = Utils.findRequiredViewAsType(source, R.id.view_qa_badge, "field 'viewQaBadge'", View.class);
    target.viewPollingBadge = Utils.findRequiredViewAsType(source, R.id.view_polling_badge, "field 'viewPollingBadge'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmazonPlayerActivity target = this.target;
    // The target is read and cleared before the fields are nulled, so a repeated call fails here
    // without touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msflAmazonPlayer = null;
    target.textTitle = null;
    target.viewPlayerToolbar = null;
    target.imageBack = null;
    target.imageCcSettings = null;
    target.imageChat = null;
    target.imageQa = null;
    target.imagePolling = null;
    target.viewChatBadge = null;
    target.viewQaBadge = null;
    target.viewPollingBadge = null;
  }
}
