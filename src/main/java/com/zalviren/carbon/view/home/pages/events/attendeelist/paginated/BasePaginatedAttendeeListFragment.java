/*
 * A base attendee list fragment that turns on page fetching and gives its presenter every row the
 * adapter holds. Its generics tie the adapter, view and presenter to the paged variants, so a
 * subclass can only pair paged parts. The builder only narrows the fragment type it builds.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.paginated;

import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListFragment;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.BasePaginatedAttendeeAdapter;

import java.util.ArrayList;

/**
 * An attendee list that asks its presenter for the next page while it is scrolled.
 */
public abstract class BasePaginatedAttendeeListFragment<
        AttendeeType extends AttendeeItem,
        AttendeeAdapterType extends BasePaginatedAttendeeAdapter<AttendeeType>,
        AttendeeListViewType extends BasePaginatedAttendeeListView<AttendeeType>,
        AttendeeListPresenterType extends BasePaginatedAttendeeListPresenter<AttendeeType, AttendeeListViewType>>
        extends BaseAttendeeListFragment<AttendeeType, AttendeeAdapterType, AttendeeListViewType, AttendeeListPresenterType>
        implements BasePaginatedAttendeeListView<AttendeeType> {

    /**
     * True here for every subclass that does not override it.
     */
    @Override
    public boolean isPageFetchingActive() {
        return true;
    }

    @Override
    public ArrayList<AttendeeType> getWholeItemList() {
        // Reads from listadapter, so it can only be called after the base fragment has created the
        // adapter.
        return listadapter.getWholeItemList();
    }

    /**
     * Adds nothing to the base builder; its bound only requires that the fragment built is a paged
     * attendee list.
     */
    public abstract static class Builder<
            AttendeeType extends AttendeeItem,
            BuilderType extends Builder<AttendeeType, BuilderType, ?>,
            AttendeeListFragmentType extends BasePaginatedAttendeeListFragment<AttendeeType, ?, ?, ?>>
            extends BaseAttendeeListFragment.Builder<AttendeeType, BuilderType, AttendeeListFragmentType> {
    }
}
