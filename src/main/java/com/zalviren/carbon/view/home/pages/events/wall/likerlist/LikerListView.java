package com.zalviren.carbon.view.home.pages.events.wall.likerlist;

import com.zalviren.carbon.model.entity.MiniAttendee;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

/**
 * What LikerListPresenterImpl asks of the likers screen.
 */
public interface LikerListView extends BaseListFragmentView<MiniAttendee> {

    void setTotalItemCount(long totalItemCount);

    boolean updateItem(Object item, boolean remove);

    void showSnackbarError(int messageRes);
}
