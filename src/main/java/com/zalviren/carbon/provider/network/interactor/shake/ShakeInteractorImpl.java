/*
 * Asks the event interactor for a room id from the coordinates, then writes the current profile as
 * a node into that room under the realtime database's shake root and reads the room once. Each
 * child that parses as a map and is not the current user becomes a ShakerUser in the emitted list.
 * toNode and fromNode share the node's keys, so a change to one must be matched in the other.
 */
package com.zalviren.carbon.provider.network.interactor.shake;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ShakerUser;
import com.zalviren.carbon.provider.enums.realtime.RealtimeCommonKeys;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;

/**
 * The room comes from the server by latitude and longitude (v1/shake); I am written into the
 * room's node under "shake" and the room's other users are read back.
 */
public class ShakeInteractorImpl implements ShakeInteractor {

    private final EventInteractor eventInteractor;
    private final RealTimeManager realTimeManager;

    public ShakeInteractorImpl(EventInteractor eventInteractor, RealTimeManager realTimeManager) {
        this.eventInteractor = eventInteractor;
        this.realTimeManager = realTimeManager;
    }

    @Override
    public Single<List<ShakerUser>> shake(double latitude, double longitude) {
        // Coordinates go to the server as decimal strings; for example, 48.5 becomes "48.5".
        return eventInteractor.getRoomId(String.valueOf(latitude), String.valueOf(longitude))
                .flatMap(roomId -> Single.<List<ShakerUser>>create(emitter -> {
                    // Runs when the room id arrives; an exception thrown here, such as one from a
                    // missing profile, reaches the subscriber as an error through Single.create.
                    Profile me = SessionManager.getCurrentProfile();
                    DatabaseReference room = FirebaseDatabase.getInstance().getReference(RealtimeCommonKeys.SHAKE).child(roomId);
                    // Keyed by user id, so shaking again in the same room overwrites the entry
                    // rather than adding one; the write is not awaited before the read.
                    room.child(String.valueOf(me.getUserId())).setValue(toNode(ShakerUser.fromProfile(me)));
                    // A single-value listener fires once with the room's current children; the
                    // snapshot can include the entry just written, which the id check drops.
                    room.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            List<ShakerUser> shakers = new ArrayList<>();
                            for (DataSnapshot child : snapshot.getChildren()) {
                                ShakerUser shaker = fromNode(child.getValue());
                                // Children that are not maps are skipped; a child without a
                                // numeric id is kept with id 0.
                                if (shaker != null && shaker.getId() != me.getUserId()) {
                                    shakers.add(shaker);
                                }
                            }
                            emitter.onSuccess(shakers);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            // The text of the database error becomes the message of the failure.
                            emitter.onError(new RuntimeException(String.valueOf(error)));
                        }
                    });
                }));
    }

    private static Map<String, Object> toNode(ShakerUser shaker) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", shaker.getId());
        node.put("first_name", shaker.getFirstName());
        node.put("last_name", shaker.getLastName());
        node.put("title", shaker.getTitle());
        node.put("company", shaker.getCompany());
        node.put("picture_url", shaker.getPictureUrl());
        return node;
    }

    private static ShakerUser fromNode(Object value) {
        if (!(value instanceof Map)) {
            return null;
        }
        Map<?, ?> node = (Map<?, ?>) value;
        ShakerUser shaker = new ShakerUser();
        // Numbers of any type are accepted, so a stored 42.0 becomes id 42; anything else gives 0.
        shaker.setId(node.get("id") instanceof Number ? ((Number) node.get("id")).longValue() : 0);
        // Missing keys give null fields; values are expected to be strings.
        shaker.setFirstName((String) node.get("first_name"));
        shaker.setLastName((String) node.get("last_name"));
        shaker.setTitle((String) node.get("title"));
        shaker.setCompany((String) node.get("company"));
        shaker.setPictureUrl((String) node.get("picture_url"));
        return shaker;
    }
}
