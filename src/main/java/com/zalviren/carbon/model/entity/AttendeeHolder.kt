package com.zalviren.carbon.model.entity

import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A stored attendee list of one kind (attendeeHolderType) for a component, or for something inside
 * it (relationId, e.g. a session).
 */
@RealmClass
open class AttendeeHolder : RealmModel {
    @PrimaryKey
    var id: String = ""

    @Index
    var attendeeHolderType: Int = 0

    @Index
    var componentId: Long = 0

    @Index
    var relationId: Long = 0

    /**
     * The attendees, stored once for the event (my own among them, which the list puts on top):
     * deleting a holder keeps them.
     */
    @RealmInteractorImpl.SkipDelete
    var attendeeList: RealmList<Attendee> = RealmList()

    /**
     * Replaces the list, or adds the attendees not held yet.
     */
    fun addAttendeeList(inputAttendeeList: List<Attendee>, willReplace: Boolean) {
        if (willReplace) attendeeList.clear()
        for (attendee in inputAttendeeList) {
            if (!attendeeList.contains(attendee)) attendeeList.add(attendee)
        }
    }
}
