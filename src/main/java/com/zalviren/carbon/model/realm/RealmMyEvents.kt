package com.zalviren.carbon.model.realm

import com.zalviren.carbon.model.entity.Event
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * The events the user has joined, in order.
 */
@RealmClass
open class RealmMyEvents() : RealmModel {
    var events: RealmList<Event> = RealmList()

    constructor(events: RealmList<Event>) : this() {
        this.events = events
    }
}
