/*
 * An attendee adapter for paged lists that adds no behaviour of its own, so paged fragments can
 * require this type while it keeps every rule of BaseAttendeeAdapter.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter;

import com.zalviren.carbon.model.entity.AttendeeItem;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

/**
 * The attendee adapter of a list that grows page by page.
 */
public class BasePaginatedAttendeeAdapter<AttendeeItemType extends AttendeeItem> extends BaseAttendeeAdapter<AttendeeItemType> {

    /**
     * Passes all four arguments on unchanged: the timezone, the starting rows, and listeners for a
     * row tap and for its add action.
     */
    public BasePaginatedAttendeeAdapter(String timezone, ArrayList<AttendeeItemType> attendeeList,
                                        BaseRecyclerAdapter.ItemClickListener<AttendeeItemType> itemClickListener,
                                        BaseRecyclerAdapter.ItemClickListener<AttendeeItemType> addClickListener) {
        super(timezone, attendeeList, itemClickListener, addClickListener);
    }
}
