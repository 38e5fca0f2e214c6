/*
 * Links MeFragment's annotated fields to views in the inflated layout and connects four clickable
 * views to its handlers. The constructor finds each id in source and casts it to the field's
 * declared type. It also keeps the four clickable views in its own fields so their listeners can
 * be removed later. unbind undoes all of this once, and a second call throws.
 */
package com.zalviren.carbon.view.home.pages.me;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.provider.widget.ExpandableTextView;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs. The null value is how a repeat unbind is detected.
   */
  private MeFragment target;

  /**
   * Kept separately from the target's field so that unbind can still reach the view after it has
   * nulled the target's fields.
   */
  private View viewEditInfo;

  private View viewAddSummary;

  private View viewAddAccount;

  private View viewEditAccountList;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails here, at bind time, if the id is missing or the view has a different
    // type.
    target.multiStateFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStateFrameLayout_me, "field \'multiStateFrameLayout\'", MultiStateFrameLayout.class);
    target.nestedScrollMe = Utils.findRequiredViewAsType(source, R.id.nested_scroll_me, "field \'nestedScrollMe\'", NestedScrollView.class);
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field \'imageAvatar\'", ImageView.class);
    target.textFullName = Utils.findRequiredViewAsType(source, R.id.text_full_name, "field \'textFullName\'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field \'textTitle\'", TextView.class);
    target.textCompany = Utils.findRequiredViewAsType(source, R.id.text_company, "field \'textCompany\'", TextView.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field \'textLocation\'", TextView.class);
    // The view is found once and then serves as both the bound field and the click source.
    view = Utils.findRequiredView(source, R.id.text_edit_info, "field \'textEditInfo\' and method \'onInfoEditActionClicked\'");
    target.textEditInfo = Utils.castView(view, R.id.text_edit_info, "field \'textEditInfo\'", TextView.class);
    viewEditInfo = view;
    // The debouncing listener filters out rapid repeat clicks before it calls the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onInfoEditActionClicked();
      }
    });
    target.textBio = Utils.findRequiredViewAsType(source, R.id.text_summary, "field \'textBio\'", ExpandableTextView.class);
    view = Utils.findRequiredView(source, R.id.text_add_summary_action, "field \'textAddSummary\' and method \'onSummaryActionClick\'");
    target.textAddSummary = Utils.castView(view, R.id.text_add_summary_action, "field \'textAddSummary\'", TextView.class);
    viewAddSummary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSummaryActionClick();
      }
    });
    target.frameAccountListFragment = Utils.findRequiredViewAsType(source, R.id.frame_account_list_fragment, "field \'frameAccountListFragment\'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.text_add_account_action, "field \'textAddAccount\' and method \'onAccountActionClick\'");
    target.textAddAccount = Utils.castView(view, R.id.text_add_account_action, "field \'textAddAccount\'", TextView.class);
    viewAddAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAccountActionClick();
      }
    });
    // This is the second view wired to onAccountActionClick, so the edit-list and add-account
    // actions behave the same.
    view = Utils.findRequiredView(source, R.id.text_edit_account_list, "field \'textEditAccountList\' and method \'onAccountActionClick\'");
    target.textEditAccountList = Utils.castView(view, R.id.text_edit_account_list, "field \'textEditAccountList\'", TextView.class);
    viewEditAccountList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAccountActionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // Clearing target before the other steps makes any later call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateFrameLayout = null;
    target.nestedScrollMe = null;
    target.imageAvatar = null;
    target.textFullName = null;
    target.textTitle = null;
    target.textCompany = null;
    target.textLocation = null;
    target.textEditInfo = null;
    target.textBio = null;
    target.textAddSummary = null;
    target.frameAccountListFragment = null;
    target.textAddAccount = null;
    target.textEditAccountList = null;

    // Listeners are removed from the kept views so they no longer call into the fragment. The
    // references are then dropped.
    viewEditInfo.setOnClickListener(null);
    viewEditInfo = null;
    viewAddSummary.setOnClickListener(null);
    viewAddSummary = null;
    viewAddAccount.setOnClickListener(null);
    viewAddAccount = null;
    viewEditAccountList.setOnClickListener(null);
    viewEditAccountList = null;
  }
}
