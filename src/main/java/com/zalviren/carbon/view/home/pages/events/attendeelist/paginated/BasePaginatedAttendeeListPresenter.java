/*
 * Narrows the attendee list presenter to paged views, adding no calls of its own, so a paged
 * fragment can require a presenter that fits its view.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.paginated;

import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListPresenter;

public interface BasePaginatedAttendeeListPresenter<AttendeeType extends AttendeeItem, AttendeeListViewType extends BasePaginatedAttendeeListView<AttendeeType>>
        extends BaseAttendeeListPresenter<AttendeeType, AttendeeListViewType> {
}
