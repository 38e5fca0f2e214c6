package com.zalviren.carbon.model.realm

import com.zalviren.carbon.model.entity.Event
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The events featured for the user, in order.
 * One stored row (the key never changes), so saving replaces the list.
 */
@RealmClass
open class RealmFeaturedEvents() : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var events: RealmList<Event> = RealmList()

    constructor(events: RealmList<Event>) : this() {
        this.events = events
    }
}
