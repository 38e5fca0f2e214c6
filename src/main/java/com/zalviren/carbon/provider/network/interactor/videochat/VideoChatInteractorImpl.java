/*
 * Joining writes the current user's participant entry into the room's node and leaving deletes it;
 * both do their work at subscription and complete as soon as the write is issued.
 * getVideoRoomParticipantList listens to the node's children and keeps a per-subscription map from
 * child key to participant, emitting a fresh copy of its values after each add, change or removal.
 * Disposing the subscription removes the listener.
 */
package com.zalviren.carbon.provider.network.interactor.videochat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.VideoRoomParticipant;
import com.zalviren.carbon.provider.enums.realtime.RealtimeCommonKeys;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.manager.session.SessionManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

/**
 * A room's node under video_room_detail holds one child a participant, keyed by user id, with
 * the attendee id, user id and profile id.
 */
public class VideoChatInteractorImpl implements VideoChatInteractor {

    /**
     * Turns a snapshot's map value into a VideoRoomParticipant by way of a JSON tree.
     */
    private final Gson gson = new Gson();

    @Override
    public Completable joinVideoRoom(long eventId, long videoRoomId) {
        return Completable.fromAction(() -> {
            Profile me = SessionManager.getCurrentProfile();
            Attendee attendee = AttendeeHelper.getMyEventAttendee(eventId);
            Map<String, Object> participant = new LinkedHashMap<>();
            // A user with no attendee record for the event is written with attendee id 0.
            participant.put("id", attendee != null ? attendee.getId() : 0L);
            participant.put("user_id", me.getUserId());
            participant.put("profile_id", me.getId());
            // Keyed by user id, so joining twice overwrites one entry and leaving finds it by the
            // same key.
            getVideoRoomDetailRef(videoRoomId).child(String.valueOf(me.getUserId())).setValue(participant);
        });
    }

    @Override
    public Completable leaveVideoRoom(long videoRoomId) {
        // Writing null deletes the child in the realtime database.
        return Completable.fromAction(() -> getVideoRoomDetailRef(videoRoomId)
                .child(String.valueOf(SessionManager.getCurrentProfile().getUserId())).setValue(null));
    }

    @Override
    public Observable<ArrayList<AttendeeItem>> getVideoRoomParticipantList(long videoRoomId) {
        return Observable.create(emitter -> {
            // Order of first arrival is kept, and a changed child keeps its place because put on
            // an existing key does not move it.
            Map<String, AttendeeItem> participants = new LinkedHashMap<>();
            DatabaseReference videoRoomDetailRef = getVideoRoomDetailRef(videoRoomId);
            ChildEventListener listener = videoRoomDetailRef.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    // An added child is handled as a change: it is put into the map, then the list
                    // is emitted.
                    onChildChanged(snapshot, previousChildName);
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    participants.put(snapshot.getRef().getKey(), gson.fromJson(gson.toJsonTree(snapshot.getValue()), VideoRoomParticipant.class));
                    // Each emission is a new list, so later map changes do not alter a list
                    // already handed out. Example: A then B joining gives [A] and [A, B]; B
                    // leaving then gives [A].
                    emitter.onNext(new ArrayList<>(participants.values()));
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                    participants.remove(snapshot.getRef().getKey());
                    emitter.onNext(new ArrayList<>(participants.values()));
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    emitter.onError(new Exception(error.toString()));
                }
            });
            // Runs on dispose so the listener stops firing into a finished emitter.
            emitter.setCancellable(() -> videoRoomDetailRef.removeEventListener(listener));
        });
    }

    private static DatabaseReference getVideoRoomDetailRef(long videoRoomId) {
        return FirebaseDatabase.getInstance().getReference(RealtimeCommonKeys.VIDEO_ROOM_DETAIL).child(String.valueOf(videoRoomId));
    }
}
