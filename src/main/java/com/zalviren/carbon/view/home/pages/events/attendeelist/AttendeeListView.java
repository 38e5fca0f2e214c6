/*
 * Contract the attendee list presenter uses to set up the toolbar and filter, show the filter
 * popup, and read the active filters, the favorite toggle and header selection when building
 * requests and header lists.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist;

import com.zalviren.carbon.model.base.AttendeeFilterHolder;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.view.home.pages.events.attendeelist.paginated.BasePaginatedAttendeeListView;

import java.util.ArrayList;

public interface AttendeeListView extends BasePaginatedAttendeeListView<Attendee> {
    /**
     * Called from a background thread during list rebuilding.
     */
    boolean checkMyselfExists(Attendee attendee);

    void setupToolbar(String title, ArrayList<Group> groupList, boolean willEnableFilterList);

    void setupTitle(String title);

    void showFilterWindow(String componentTitle, AttendeeFilterHolder filterHolder);

    void setUpFilter(String componentTitle, ArrayList<Group> groupList);

    ArrayList<Group> getLastActiveFilterList();

    boolean isFavoriteEnabled();

    boolean isHeaderSelectionActive();
}
