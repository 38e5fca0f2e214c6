package com.zalviren.carbon.provider.network.interactor.videochat;

import com.zalviren.carbon.model.entity.AttendeeItem;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

/**
 * Video rooms: who is in a room, kept in the realtime database's video_room_detail node.
 */
public interface VideoChatInteractor {

    Completable joinVideoRoom(long eventId, long videoRoomId);

    Completable leaveVideoRoom(long videoRoomId);

    /**
     * The room's participants, again each time one joins, changes or leaves.
     */
    Observable<ArrayList<AttendeeItem>> getVideoRoomParticipantList(long videoRoomId);
}
