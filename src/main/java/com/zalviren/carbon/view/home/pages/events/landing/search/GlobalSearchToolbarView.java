/*
 * Declares what the search toolbar presenter may ask of its view. This covers updating search
 * items, timezone, the attendee count and filter lanes held by the view, dialogs for users,
 * connections, session conflicts and map detail, navigation home, and snackbars by string
 * resource.
 */
package com.zalviren.carbon.view.home.pages.events.landing.search;

import com.zalviren.carbon.model.base.GlobalSearchItem;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.ConflictedSession;
import com.zalviren.carbon.model.entity.FilterLane;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.Region;
import androidx.annotation.StringRes;

import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

import java.util.ArrayList;

public interface GlobalSearchToolbarView extends BaseListFragmentView<GlobalSearchItem> {

    /**
     * Two overloads: one takes any object, the other a search item plus a sort flag. Both return a
     * boolean.
     */
    boolean updateItem(Object item);

    boolean updateItem(GlobalSearchItem item, boolean sort);

    void setTimezone(String timezone);

    void setAttendeeCount(int totalItemCount);

    int getAttendeeCount();

    /**
     * A setter and getter pair, so the presenter can read back the filter lanes it stored on the
     * view.
     */
    void setFilterLaneList(ArrayList<FilterLane> filterItemList);

    ArrayList<FilterLane> getFilterLaneList();

    void showFilterWindow(ArrayList<FilterLane> customTrackList, long value);

    void checkAction(Attendee attendee);

    void openUserDialog(Attendee item, long attendeeId);

    void openConnectionDetail(long connectionId);

    void openMapDetail(long componentId, Region region, Map selectedMap, long eventId, String timezone);

    void showSessionConflictDialog(String title, String message, ArrayList<ConflictedSession> sessionList);

    void showSessionJoinErrorDialog(String title, String message);

    void goToHome();

    BaseActivity getBaseActivity();

    void showSnackbar(@StringRes int messageRes);

    void showSnackbarError(@StringRes int messageRes);
}
