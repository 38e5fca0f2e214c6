package com.zalviren.carbon.model.entity

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A reminder the user set for a session: reminderOption is the lead time, sessionStartTime the
 * session's start.
 */
@RealmClass
open class Reminder : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var reminderOption: Int = 0
    var sessionId: Long = 0
    var sessionName: String? = null
    var sessionStartTime: Long = 0
    var eventId: Long = 0
    var componentId: Long = 0
}
