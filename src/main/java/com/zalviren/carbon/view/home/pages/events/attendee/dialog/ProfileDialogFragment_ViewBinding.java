/*
 * Looks up each view of the profile dialog by id in the inflated layout and assigns it to the
 * matching fragment field. It also wires the action button to onAttendeeActionClick through a
 * debouncing listener. unbind reverses this, clearing every field and the listener, and it may run
 * only once.
 */
package com.zalviren.carbon.view.home.pages.events.attendee.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class ProfileDialogFragment_ViewBinding implements Unbinder {
  private ProfileDialogFragment target;

  private View buttonProfileActionView;

  @UiThread
  public ProfileDialogFragment_ViewBinding(final ProfileDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the layout or the view has a different type;
    // the quoted text names the field in that error.
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", ImageView.class);
    target.textFullName = Utils.findRequiredViewAsType(source, R.id.text_full_name, "field 'textFullName'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textCompany = Utils.findRequiredViewAsType(source, R.id.text_company, "field 'textCompany'", TextView.class);
    target.textPlace = Utils.findRequiredViewAsType(source, R.id.text_place, "field 'textPlace'", TextView.class);
    target.recyclerGroupList = Utils.findRequiredViewAsType(source, R.id.recycler_group_list, "field 'recyclerGroupList'", RecyclerView.class);
    target.textBio = Utils.findRequiredViewAsType(source, R.id.text_bio, "field 'textBio'", TextView.class);
    View view;
    // The description names both the field and the click method, so a missing button is reported
    // for both.
    view = Utils.findRequiredView(source, R.id.button_profile_action, "field 'buttonProfileAction' and method 'onAttendeeActionClick'");
    target.buttonProfileAction = Utils.castView(view, R.id.button_profile_action, "field 'buttonProfileAction'", Button.class);
    // The raw view is kept so unbind can still remove the listener after the fragment's field is
    // set to null.
    buttonProfileActionView = view;
    // The debouncing listener ignores rapid repeated taps, so one burst of taps triggers
    // onAttendeeActionClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttendeeActionClick();
      }
    });
    target.imageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'imageClose'", ImageView.class);
    target.msflProfileDialog = Utils.findRequiredViewAsType(source, R.id.msfl_profile_dialog, "field 'msflProfileDialog'", MultiStateFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileDialogFragment target = this.target;
    // A second unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageAvatar = null;
    target.textFullName = null;
    target.textTitle = null;
    target.textCompany = null;
    target.textPlace = null;
    target.recyclerGroupList = null;
    target.textBio = null;
    target.buttonProfileAction = null;
    target.imageClose = null;
    target.msflProfileDialog = null;

    // Removing the listener keeps the button from holding a reference to the unbound fragment.
    buttonProfileActionView.setOnClickListener(null);
    buttonProfileActionView = null;
  }
}
