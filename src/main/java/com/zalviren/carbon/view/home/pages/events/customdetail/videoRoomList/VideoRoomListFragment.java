/*
 * Shows the rooms of one video rooms component with its own layout and reuses the parent class's
 * rows and tap handling. It does not receive rooms from its builder. Once its view exists, it
 * fetches them for eventId and componentId and fills the list on the main thread; a failure is
 * only logged.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail.videoRoomList;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarerex.frame.provider.helper.Logger;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.VideoRoom;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.customdetail.base.BaseDetailListFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * A VIDEO_ROOMS component's page: the component's rooms, fetched when it opens; a row opens its
 * room.
 */
public class VideoRoomListFragment extends LinkedVideoRoomListFragment {

    /**
     * Set only by Builder.build; an instance not made through build keeps 0.
     */
    private long componentId;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_video_room_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addDisposable(HomeActivity.getHomeControllerComponent().eventInteractor().getVideoRoomList(eventId, componentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::fillItemList, e -> Logger.e(TAG, "getVideoRoomList: ", e)));
    }

    /**
     * Extends the base builder rather than LinkedVideoRoomListFragment.Builder, so it has no
     * itemList setter; the rooms come from the fetch.
     */
    public static class Builder extends BaseDetailListFragment.Builder<Builder, VideoRoomListFragment, VideoRoom> {

        private long componentId;

        public Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }

        @Override
        protected Class<VideoRoomListFragment> initClass() {
            return VideoRoomListFragment.class;
        }

        @Override
        public VideoRoomListFragment build() {
            // The base build creates the instance; componentId is copied onto it afterwards.
            VideoRoomListFragment fragment = super.build();
            fragment.componentId = componentId;
            return fragment;
        }
    }
}
