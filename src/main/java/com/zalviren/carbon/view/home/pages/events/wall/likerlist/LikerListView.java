package com.zalviren.carbon.view.home.pages.events.wall.likerlist;

import com.zalviren.carbon.model.entity.MiniAttendee;
import com.zalviren.carbon.view.home.pages.events.attendeelist.paginated.BasePaginatedAttendeeListView;

/**
 * What LikerListPresenterImpl asks of the likers screen, besides the attendee list's own calls.
 */
public interface LikerListView extends BasePaginatedAttendeeListView<MiniAttendee> {

    void setTotalItemCount(long totalItemCount);

    boolean updateItem(MiniAttendee item, boolean autoSort);
}
