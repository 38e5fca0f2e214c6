/*
 * Declares storage of attendee lists keyed by a holder type, a component id and a relation id.
 * Each read, insert and remove comes in a form that works inside a Realm the caller passes. Insert
 * and remove also have Completable forms that supply their own. The shorter default overloads pass
 * relation id 0, the component's own holder. The whole-component removal takes no holder type or
 * relation id, only the component.
 */
package com.zalviren.carbon.provider.network.interactor.attendeeholder;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.AttendeeHolder;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.realm.Realm;

/**
 * Lists of attendees kept per component (and, where given, per related object such as a session),
 * under a holder type.
 */
public interface AttendeeHolderInteractor {

    @Nullable
    AttendeeHolder getAttendeeHolder(int attendeeHolderType, long componentId, long relationId);

    @Nullable
    AttendeeHolder getAttendeeHolder(Realm realm, int attendeeHolderType, long componentId, long relationId);

    @Nullable
    AttendeeHolder getAttendeeHolderFromRealm(Realm realm, int attendeeHolderType, long componentId, long relationId);

    void insertHolderAttendees(Realm realm, int attendeeHolderType, long componentId, long relationId,
                               List<Attendee> inputAttendeeList, boolean willReplace);

    Completable insertHolderAttendeesAsync(int attendeeHolderType, long componentId, long relationId,
                                           List<Attendee> inputAttendeeList, boolean willReplace);

    /**
     * The component's own holder (no related object).
     */
    default Completable insertHolderAttendeesAsync(int attendeeHolderType, long componentId,
                                                   List<Attendee> inputAttendeeList, boolean willReplace) {
        // Passing 0 as the relation id is what identifies the component's own holder, so a real
        // related object must never use id 0.
        return insertHolderAttendeesAsync(attendeeHolderType, componentId, 0, inputAttendeeList, willReplace);
    }

    void removeHolderAttendees(Realm realm, int attendeeHolderType, long componentId, long relationId);

    Completable removeHolderAttendeesAsync(int attendeeHolderType, long componentId, long relationId);

    default Completable removeHolderAttendeesAsync(int attendeeHolderType, long componentId) {
        // Like the insert default, this removes only the relation-0 holder of that type and
        // component.
        return removeHolderAttendeesAsync(attendeeHolderType, componentId, 0);
    }

    void removeWholeComponentAttendeeHolders(Realm realm, long componentId);

    Completable removeWholeComponentAttendeeHoldersAsync(long componentId);
}
