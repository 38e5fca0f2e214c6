/*
 * Declares the presenter operations for a paginated attendee list: attaching and detaching a view,
 * searching, reordering, filtering by groups, loading further pages and refreshing.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist;

import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.view.home.pages.events.attendeelist.paginated.BasePaginatedAttendeeListPresenter;
import com.drarerex.frame.view.base.BaseView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;

public interface AttendeeListPresenter extends BasePaginatedAttendeeListPresenter<Attendee, AttendeeListView> {
    /**
     * Takes a CompositeDisposable from the caller rather than creating one.
     */
    void attachView(BaseView view, CompositeDisposable compositeDisposable);

    void detachView(boolean retainInstance);

    void search(String newText);

    /**
     * Overload that adds an int type alongside the query.
     */
    void search(String query, int type);

    void setQuery(final String query);

    void updateOrder(ArrayList<Attendee> data, final int position);

    void initItemList();

    void executeFetchingFilterPopUpProperties(String groupLevelsVisibility, ArrayList<Group> getSelectedGroups);

    void loadMore();

    boolean isMoreDataFinished();

    void executePaginatedList();

    void refresh();

    void activityBackPressDelayed();

    int getPageCount();
}
