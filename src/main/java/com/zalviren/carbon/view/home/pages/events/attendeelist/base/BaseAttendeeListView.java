/*
 * Declares what an attendee list presenter may ask of its view: the hosting activity, snackbars
 * from string resources, navigation to home, connection detail or a user dialog, and updating a
 * row with or without re-sorting.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base;

import com.zalviren.carbon.model.entity.AttendeeItem;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

public interface BaseAttendeeListView<AttendeeType extends AttendeeItem> extends BaseListFragmentView<AttendeeType> {

    BaseActivity getBaseActivity();

    void showSnackbar(int messageRes);

    void showSnackbarError(int messageRes);

    void checkAction(AttendeeItem attendee);

    void goToHome();

    void openConnectionDetail(long connectionId);

    void openUserDialog(AttendeeItem item, long attendeeId);

    void updateAttendee(AttendeeItem attendee, boolean autoSort);

    /**
     * Returns a boolean whose meaning is left to the implementing view; only the item's type is
     * tied to the list's attendee type.
     */
    boolean updateItem(AttendeeType item, boolean autoSort);
}
