/*
 * Lists video rooms as detail rows showing only each room's name. A tap builds a VideoRoomFragment
 * for that room and adds it to the parent's container, carrying over this list's event, timezone
 * and container.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail.videoRoomList;

import com.zalviren.carbon.model.entity.VideoRoom;
import com.zalviren.carbon.view.home.pages.events.customdetail.base.BaseDetailListFragment;
import com.zalviren.carbon.view.videochat.videoroom.VideoRoomFragment;

import java.util.ArrayList;

/**
 * The video rooms of one component that are linked to an item, under the component's name. A
 * row opens its room.
 */
public class LinkedVideoRoomListFragment extends BaseDetailListFragment<VideoRoom> {

    @Override
    protected String getRowName(VideoRoom videoRoom) {
        return videoRoom.getName();
    }

    @Override
    protected String getRowInfo(VideoRoom videoRoom) {
        return null;
    }

    @Override
    protected void onItemClicked(VideoRoom videoRoom) {
        // The component id and room id come from the tapped room. eventId, timezone and
        // parentBaseContainerId come from this list, and the same container id is passed on to the
        // room page.
        addFragmentToParent(parentBaseContainerId, new VideoRoomFragment.Builder()
                .eventId(eventId)
                .componentId(videoRoom.getComponentId())
                .videoRoomId(videoRoom.getId())
                .timezone(timezone)
                .parentBaseContainerId(parentBaseContainerId)
                .build());
    }

    public static class Builder extends BaseDetailListFragment.Builder<Builder, LinkedVideoRoomListFragment, VideoRoom> {

        @Override
        protected Class<LinkedVideoRoomListFragment> initClass() {
            return LinkedVideoRoomListFragment.class;
        }

        public Builder itemList(ArrayList<VideoRoom> itemList) {
            return list(itemList);
        }
    }
}
