/*
 * Declares the search toolbar presenter's operations on top of the base list presenter. They cover
 * preparing and running a search within one event, search history, filter popup data, attendee and
 * connection actions, map detail and session join status.
 */
package com.zalviren.carbon.view.home.pages.events.landing.search;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.FilterLane;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

import java.util.ArrayList;

public interface GlobalSearchToolbarPresenter extends BaseListFragmentPresenter {

    void prepareSearchEnvironment(long eventId);

    /**
     * saveQuery says whether this query is also stored in the search history.
     */
    void search(long eventId, String query, boolean saveQuery);

    void saveSearchQuery(String query);

    void clearSearchHistory();

    void setLoadMoreFinished(boolean flag);

    void executeFetchingFilterPopUpProperties(ArrayList<FilterLane> componentFilterLaneList);

    void findItemForAction(Attendee item, long eventId, boolean openUserDialog);

    void findConnectionForDetail(Attendee item);

    void fetchMapDetail(long eventId, Region region);

    /**
     * reminderOption may be null.
     */
    void updateJoinStatus(long eventId, Session session, @Nullable ReminderOption reminderOption);

    void openMeWithEdit();

    void contactAttendee(long eventId, long connectionId, String message);

    void removeConnection(long connectionId);

    void addConnection(long userId);
}
