/*
 * Declares what an attendee list presenter offers for one component: loading the list, resolving
 * an item into an action or connection detail, changing or using connections by user id, messaging
 * another attendee, and opening the user's own profile for editing.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base;

import com.zalviren.carbon.model.entity.AttendeeItem;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

public interface BaseAttendeeListPresenter<AttendeeType extends AttendeeItem, AttendeeListViewType extends BaseAttendeeListView<AttendeeType>>
        extends BaseListFragmentPresenter {

    void executeAttendeeList(long componentId);

    void findItemForAction(AttendeeItem item, long eventId, boolean isDialog);

    void findConnectionForDetail(AttendeeType item);

    void addConnection(long userId);

    void removeConnection(long userId);

    void contactAttendee(long sourceId, long targetId, String message);

    void openMeWithEdit();
}
