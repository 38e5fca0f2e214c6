/*
 * Filters a list of connections with a text search plus an optional lane filter, which keeps a
 * connection only if its profile attends an event whose group is among the selected lanes.
 * filterCondition decides each row: header rows pass only while header selection is on, and other
 * rows must pass both the search check and checkLaneCondition. setLaneList keeps the selected
 * groups and setLaneAvailable switches lane filtering on, and checkLaneCondition reads both, so
 * lane state should be set before a filter pass runs. Swipe dismissals go to a separate listener.
 */
package com.zalviren.carbon.view.home.pages.connections.main.adapter;

import com.zalviren.carbon.model.base.LaneFilterAdapterCallback;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.BaseAttendeeAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.utils.ListUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ConnectionAdapter extends BaseAttendeeAdapter<Connection> implements LaneFilterAdapterCallback<Connection, Group> {
    private boolean isSelectAllActive;
    /**
     * Holds only groups that were selected when setLaneList last ran; getLaneList returns this
     * same final list object, so callers share it.
     */
    private final ArrayList<Group> groupList = new ArrayList<>();
    /**
     * While false, checkLaneCondition passes every row regardless of groupList.
     */
    private boolean isTrackAvailable = false;
    /**
     * Only stored and reported through isNoLaneActive; no filtering logic in this class reads it.
     */
    private boolean isNoTrackActive = true;
    private boolean isHeaderSelectionActive = true;

    /**
     * Receives the swiped row from onItemDismiss, separately from the tap and action listeners
     * passed to the base class.
     */
    private final BaseRecyclerAdapter.ItemClickListener<Connection> itemDismissListener;

    public ConnectionAdapter(String timezone,
                             BaseRecyclerAdapter.ItemClickListener<Connection> itemClickListener,
                             BaseRecyclerAdapter.ItemClickListener<Connection> actionListener,
                             BaseRecyclerAdapter.ItemClickListener<Connection> itemDismissListener) {
        // Starts with an empty list; rows reach the adapter later through the base class.
        super(timezone, new ArrayList<>(), itemClickListener, actionListener);
        this.itemDismissListener = itemDismissListener;
    }

    /**
     * The item is not used: every header row passes or fails together based only on the flag.
     */
    private boolean checkHeaderCondition(Connection item) {
        return isHeaderSelectionActive;
    }

    @Override
    protected synchronized boolean filterCondition(Connection item, String constraint) {
        // list item type 1 marks a header row
        if (item.getListItemType() == 1) {
            return checkHeaderCondition(item);
        } else {
            // A non-header row must match the search text and also a selected lane, so an empty
            // lane filter leaves only the search.
            return ConnectionHelper.checkSearchCondition(item, constraint) && checkLaneCondition(item);
        }
    }

    @Override
    protected void checkFilteredList(ArrayList<Connection> filteredList) {
        super.checkFilteredList(filteredList);
        // ListItemHelper gets the list only after the base class has processed it.
        ListItemHelper.checkFilteredList(filteredList);
    }

    @Override
    public ArrayList<Group> getLaneList() {
        return groupList;
    }

    public boolean isHeaderSelectionActive() {
        return isHeaderSelectionActive;
    }

    @Override
    public boolean isLaneAvailable() {
        return isTrackAvailable;
    }

    @Override
    public boolean isNoLaneActive() {
        return isNoTrackActive;
    }

    @Override
    public boolean isSelectAllActive() {
        return isSelectAllActive;
    }

    @Override
    public boolean checkLaneCondition(Connection item) {
        // Either lanes are switched off or none is selected; both cases mean no lane filter, not
        // an empty result.
        if (!isTrackAvailable) {
            return true;
        } else if (ListUtils.isEmpty(groupList)) {
            return true;
        } else {
            // try-with-resources closes the Realm instance on every return path; one instance is
            // opened and closed per filtered row.
            try (Realm defaultInstance = Realm.getDefaultInstance()) {
                final RealmResults<Attendee> attendeeListByProfileIdFromRealm = AttendeeHelper.getAttendeeListByProfileIdFromRealm(defaultInstance, item.getProfile().getId());

                if (ListUtils.isNotEmpty(attendeeListByProfileIdFromRealm)) {
                    int size = attendeeListByProfileIdFromRealm.size();

                    for (int i = 0; i < size; i++) {
                        final Attendee attendee = attendeeListByProfileIdFromRealm.get(i);

                        if (attendee != null) {
                            final Component component = attendee.getComponent(defaultInstance);

                            if (component != null) {
                                final Event event = component.getEvent(defaultInstance);

                                if (event != null) {
                                    // A Group is built from each event and matched through
                                    // contains, so the match relies on Group equality; e.g. a
                                    // profile with two attendee records whose second event's group
                                    // is selected returns true on the second pass.
                                    final Group group = ConnectionHelper.createGroupFromEvent(event);

                                    if (groupList.contains(group)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached when the profile has no attendee records or none of them leads through a
                // non-null component and event to a selected group.
                return false;
            }
        }
    }

    @Override
    public boolean onItemDismiss(int position) {
        // Hands the item at the swiped position to the dismiss listener and always reports the
        // dismiss as handled.
        ListUtils.dispatchItemClick(position, itemDismissListener, itemList);
        return true;
    }

    public void setHeaderSelectionActive(boolean headerSelectionActive) {
        isHeaderSelectionActive = headerSelectionActive;
    }

    @Override
    public void setLaneAvailable(boolean laneAvailable) {
        isTrackAvailable = laneAvailable;
    }

    @Override
    public void setLaneList(ArrayList<Group> laneList) {
        groupList.clear();

        if (laneList != null) {
            int size = laneList.size();

            for (int i = 0; i < size; i++) {
                Group group = laneList.get(i);

                // Groups marked as not selected are skipped; e.g. three lanes with one unselected
                // leave two in groupList. A null laneList just leaves the filter empty.
                if (!group.isNotSelected()) {
                    groupList.add(group);
                }
            }
        }
    }

    @Override
    public void setNoLaneActive(boolean noTrackActive) {
        isNoTrackActive = noTrackActive;
    }

    @Override
    public void setSelectAllActive(boolean selectAllActive) {
        isSelectAllActive = selectAllActive;
    }
}
