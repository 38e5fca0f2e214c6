/*
 * Filters and binds a recycler list that mixes attendee rows with header rows, on top of a
 * paginated attendee adapter. For each item, filterCondition decides visibility. A header row
 * passes or fails on one shared flag, and any other row must pass both a text match against its
 * profile and a lane check. The lane check reads state set through the lane filter callback
 * setters: favourite mode, lane availability, select-all, no-lane and the selected groups. Those
 * setters only change fields, so a filter pass must run afterwards before the list reflects them.
 * Binding hands attendee rows to the base class and styles header rows here.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.adapter;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.base.LaneFilterAdapterCallback;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.view.home.pages.events.agenda.adapter.HeaderViewHolder;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.BasePaginatedAttendeeAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import java.util.ArrayList;
import java.util.List;

public class AttendeeListAdapter extends BasePaginatedAttendeeAdapter<Attendee> implements LaneFilterAdapterCallback<Attendee, Group> {

    /**
     * With these defaults lanes are off, attendees without groups would be shown and header rows
     * are shown.
     */
    private boolean isLaneAvailable = false;
    private boolean isNoLaneActive = true;
    private boolean isSelectAllActive;
    private boolean isFavoriteEnabled;

    private boolean isHeaderSelectionActive = true;

    /**
     * Holds only the groups currently selected, rebuilt by setLaneList; checkLaneCondition tests
     * membership against it.
     */
    private final ArrayList<Group> groupList = new ArrayList<>();

    public AttendeeListAdapter(String TAG, BaseRecyclerAdapter.ItemClickListener<Attendee> itemClickListener, BaseRecyclerAdapter.ItemClickListener<Attendee> addClickListener) {
        super(TAG, new ArrayList<>(), itemClickListener, addClickListener);
    }

    @Override
    protected synchronized boolean filterCondition(Attendee item, String searchTerm) {
        int listItemType = item.getListItemType();
        // type 1 marks a header row
        if (listItemType == 1) {
            return checkHeaderCondition(item);
        }

        // Because && short-circuits, the lane check runs only for items that already passed the
        // text match.
        return checkTextCondition(item, searchTerm) && checkLaneCondition(item);
    }

    /**
     * The item is ignored, so every header row gets the same answer from isHeaderSelectionActive.
     */
    private boolean checkHeaderCondition(Attendee item) {
        return isHeaderSelectionActive;
    }

    private boolean checkTextCondition(Attendee item, String searchTerm) {
        // When TextUtilsFrame.n does not accept the search term, no text test applies and the item
        // passes.
        if (!TextUtilsFrame.n(searchTerm)) {
            return true;
        }

        // Seven profile fields are tried in order and the first hit returns true; a null profile
        // here would throw a NullPointerException.
        Profile profile = item.getProfile();
        if (TextUtilsFrame.x(profile.getFirstName(), searchTerm)) {
            return true;
        } else if (TextUtilsFrame.x(profile.getLastName(), searchTerm)) {
            return true;
        } else if (TextUtilsFrame.x(profile.getFullName(), searchTerm)) {
            return true;
        } else if (TextUtilsFrame.x(profile.getCompany(), searchTerm)) {
            return true;
        } else if (TextUtilsFrame.x(profile.getTitle(), searchTerm)) {
            return true;
        } else if (TextUtilsFrame.x(profile.getPlaceAddress(), searchTerm)) {
            return true;
        } else if (TextUtilsFrame.x(profile.getBio(), searchTerm)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean checkLaneCondition(Attendee item) {
        // Favourite mode overrides every other lane setting: only attendees with a bookmarked
        // connection pass, and one with no connection is dropped.
        if (isFavoriteEnabled) {
            Connection connection = item.getConnection();
            return connection != null && connection.isBookmarked();
        }

        // With lanes unavailable or select-all on, no group membership is checked at all.
        if (!isLaneAvailable || isSelectAllActive) {
            return true;
        }

        final List<Group> laneList = item.getGroups();
        // When ListUtils.l accepts the item's group list, the answer comes solely from
        // isNoLaneActive.
        if (ListUtils.l(laneList)) {
            return isNoLaneActive;
        }

        // The item passes if any of its groups is in the selection, per Group.equals; for example
        // groups [A, B] against selection [B] return true at B.
        for (int i = 0, length = laneList.size(); i < length; i++) {
            final Group group = laneList.get(i);
            if (groupList.contains(group)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs the same filter the list uses and holds the same adapter monitor, so it cannot
     * interleave with a filter pass.
     */
    public synchronized boolean checkItemExists(Attendee item, String filter) {
        return filterCondition(item, filter);
    }

    @Override
    protected void checkFilteredList(ArrayList<Attendee> itemList) {
        // The base check runs first, then ListItemHelper makes its own pass over the same list.
        super.checkFilteredList(itemList);
        ListItemHelper.checkFilteredList(itemList);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        // The position indexes itemList, the list currently shown, not the whole unfiltered list.
        final Attendee item = itemList.get(position);
        final int listItemType = item.getListItemType();
        // 2 is a normal attendee row, 1 a header row
        switch (listItemType) {
            case 2:
                super.onBindViewHolder(holder, position);
                break;
            case 1:
                // The cast assumes the holder created for type 1 is a HeaderViewHolder; the header
                // text comes from the profile's last name.
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                final Profile profile = item.getProfile();
                headerViewHolder.textHeader.setText(profile.getLastName());
                headerViewHolder.textHeader.setAllCaps(true);
                // Passing the current typeface keeps its family and only adds bold.
                headerViewHolder.textHeader.setTypeface(headerViewHolder.textHeader.getTypeface(), Typeface.BOLD);
                headerViewHolder.textHeader.setTextColor(ResourceHelper.e(R.color.black));
                break;
        }
    }

    @Override
    public ArrayList<Group> getLaneList() {
        // Returns the live selection list, so changes made by a caller affect the next filter
        // pass.
        return groupList;
    }

    @Override
    public boolean isFavoriteEnabled() {
        return isFavoriteEnabled;
    }

    public boolean isHeaderSelectionActive() {
        return isHeaderSelectionActive;
    }

    @Override
    public boolean isLaneAvailable() {
        return isLaneAvailable;
    }

    @Override
    public boolean isNoLaneActive() {
        return isNoLaneActive;
    }

    @Override
    public boolean isSelectAllActive() {
        return isSelectAllActive;
    }

    @Override
    public void setFavoriteEnabled(boolean favoriteEnabled) {
        isFavoriteEnabled = favoriteEnabled;
    }

    public void setHeaderSelectionActive(boolean headerSelectionActive) {
        this.isHeaderSelectionActive = headerSelectionActive;
    }

    @Override
    public void setLaneAvailable(boolean laneAvailable) {
        this.isLaneAvailable = laneAvailable;
    }

    @Override
    public void setLaneList(ArrayList<Group> laneList) {
        // Clearing first makes each call replace the selection rather than merge into it; a null
        // argument leaves the selection empty.
        groupList.clear();
        if (laneList != null) {
            for (int i = 0, length = laneList.size(); i < length; i++) {
                final Group lane = laneList.get(i);
                // Only groups not flagged by isNotSelected are kept.
                if (!lane.isNotSelected()) {
                    groupList.add(lane);
                }
            }
        }
    }

    @Override
    public void setNoLaneActive(boolean active) {
        isNoLaneActive = active;
    }

    @Override
    public void setSelectAllActive(boolean active) {
        this.isSelectAllActive = active;
    }
}
