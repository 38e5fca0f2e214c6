package com.zalviren.carbon.model.entity

import com.google.firebase.firestore.PropertyName

/**
 * A user's chat document: the names shown in chats and the events (attendee_ids) the user chats in.
 */
open class ChatAttendeeUser {
    var id: Long = 0

    @get:PropertyName("profile_id")
    @set:PropertyName("profile_id")
    var profileId: Long = 0

    @get:PropertyName("firebase_id")
    @set:PropertyName("firebase_id")
    var firebaseId: String? = null

    @get:PropertyName("first_name")
    @set:PropertyName("first_name")
    var firstName: String? = null

    @get:PropertyName("last_name")
    @set:PropertyName("last_name")
    var lastName: String? = null

    @get:PropertyName("picture_url")
    @set:PropertyName("picture_url")
    var pictureUrl: String? = null

    var title: String? = null
    var company: String? = null

    @get:PropertyName("attendee_ids")
    @set:PropertyName("attendee_ids")
    var attendeeIds: MutableList<Long> = ArrayList()

    companion object {
        /**
         * The user's document for a first chat in eventId, with the master profile's names.
         */
        @JvmStatic
        fun fromUser(eventId: Long, user: User): ChatAttendeeUser {
            val profile = user.profile
            return ChatAttendeeUser().apply {
                id = user.id
                profileId = profile.id
                firebaseId = user.uid
                firstName = profile.firstName
                lastName = profile.lastName
                pictureUrl = profile.pictureUrl
                title = profile.title
                company = profile.company
                attendeeIds = arrayListOf(eventId)
            }
        }
    }
}
