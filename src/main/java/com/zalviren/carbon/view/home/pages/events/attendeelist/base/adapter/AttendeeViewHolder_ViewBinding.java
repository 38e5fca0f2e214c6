/*
 * Binds each view field of AttendeeViewHolder to its view in the source by resource id, and clears
 * those fields again on unbind. findRequiredViewAsType fails when a view is missing or has the
 * wrong type, and the quoted field name identifies which one. unbind may run only once per
 * binding; a second call throws IllegalStateException because target is already null.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;

public class AttendeeViewHolder_ViewBinding implements Unbinder {

    /**
     * Non-null from the constructor until unbind.
     */
    private AttendeeViewHolder target;

    @UiThread
    public AttendeeViewHolder_ViewBinding(AttendeeViewHolder target, View source) {
        this.target = target;

        // Each id must match the @BindView annotation on the same field in AttendeeViewHolder. A
        // new bound field there needs a line here and a matching null assignment in unbind.
        target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", ImageView.class);

        target.textFullName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textFullName'", TextView.class);

        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);

        target.textCompany = Utils.findRequiredViewAsType(source, R.id.text_company, "field 'textCompany'", TextView.class);

        target.textAddCheck = Utils.findRequiredViewAsType(source, R.id.text_add_check, "field 'textAddCheck'", TextView.class);

        target.linearAttendeeFriend = Utils.findRequiredViewAsType(source, R.id.linear_attendee_friend, "field 'linearAttendeeFriend'", LinearLayout.class);

        target.textAddedDate = Utils.findRequiredViewAsType(source, R.id.text_added_date, "field 'textAddedDate'", TextView.class);

        target.imageOneToOne = Utils.findRequiredViewAsType(source, R.id.image_one_to_one, "field 'imageOneToOne'", ImageView.class);

        target.imageFavorite = Utils.findRequiredViewAsType(source, R.id.image_favorite, "field 'imageFavorite'", ImageView.class);

        target.imageNote = Utils.findRequiredViewAsType(source, R.id.image_note, "field 'imageNote'", ImageView.class);

        target.recyclerGroupList = Utils.findRequiredViewAsType(source, R.id.recycler_group_list, "field 'recyclerGroupList'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AttendeeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, so a repeated unbind throws instead
        // of running silently a second time.
        this.target = null;

        // Nulling the fields drops the holder's references to the inflated views.
        target.imageAvatar = null;

        target.textFullName = null;

        target.textTitle = null;

        target.textCompany = null;

        target.textAddCheck = null;

        target.linearAttendeeFriend = null;

        target.textAddedDate = null;

        target.imageOneToOne = null;

        target.imageFavorite = null;

        target.imageNote = null;

        target.recyclerGroupList = null;
    }
}
