package com.zalviren.carbon.model.entity

/**
 * The chat users found for some attendee ids; stopFetchingFromBackend is set once a lookup failed.
 */
open class ChatAttendeeUserHolder {
    var chatAttendeeUserList: List<ChatAttendeeUser> = ArrayList()
    var isStopFetchingFromBackend: Boolean = false
}
