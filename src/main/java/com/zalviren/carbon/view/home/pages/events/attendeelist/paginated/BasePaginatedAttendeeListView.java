package com.zalviren.carbon.view.home.pages.events.attendeelist.paginated;

import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListView;

import java.util.ArrayList;

public interface BasePaginatedAttendeeListView<AttendeeType extends AttendeeItem> extends BaseAttendeeListView<AttendeeType> {

    /** Every row the adapter holds, whatever its filter shows. */
    ArrayList<AttendeeType> getWholeItemList();
}
