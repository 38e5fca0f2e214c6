/*
 * Declares what a presenter can call on the custom item detail screen: filling item and session
 * lists, adding a video room list for a component, setting up or updating the shown item, and
 * reporting that the email action succeeded.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail;

import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.VideoRoom;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

import java.util.ArrayList;
import java.util.List;

public interface CustomDetailView extends BaseToolbarFragmentView {

    void addVideoRoomListFragment(Component component, ArrayList<VideoRoom> allVideoRoomList);

    void fillItemList(List<Item> allItemList);

    void fillSessionList(List<Session> allSessionList);

    Item getItem();

    boolean onBackPressed();

    void setEmailActionSuccess();

    void setupRestOfViews(Item item);

    void updateItem(Item item);
}
