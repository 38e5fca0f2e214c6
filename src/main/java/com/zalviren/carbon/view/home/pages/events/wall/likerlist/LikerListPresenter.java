package com.zalviren.carbon.view.home.pages.events.wall.likerlist;

import com.zalviren.carbon.model.entity.MiniAttendee;
import com.zalviren.carbon.view.home.pages.events.attendeelist.paginated.BasePaginatedAttendeeListPresenter;

/**
 * Called by LikerListToolbarFragment with the post whose likers it lists.
 */
public interface LikerListPresenter extends BasePaginatedAttendeeListPresenter<MiniAttendee, LikerListView> {

    void executePostLiker(long eventId, long componentId, long postId);
}
