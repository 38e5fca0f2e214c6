package com.zalviren.carbon.model.entity.realtime

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The last realtime timestamp handled for one board path (id is the path); -1 means none stored.
 */
@RealmClass
open class UserBoard() : RealmModel {
    @PrimaryKey
    var id: String? = null

    var timestamp: Long = 0

    constructor(id: String?, timestamp: Long?) : this() {
        this.id = id
        this.timestamp = timestamp ?: -1
    }
}
