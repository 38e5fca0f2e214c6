/*
 * ConnectionV2 is a Realm record with Connection's scalar fields and user but none of its lists.
 * Connection.fromConnectionV2 copies each of these fields across, and sourceId and targetId are
 * indexed for queries.
 */
package com.zalviren.carbon.model.entity

import io.realm.RealmModel
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A connection as delivered by the realtime connection list.
 */
@RealmClass
open class ConnectionV2 : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var status: String? = null

    @Index
    var sourceId: Long = 0

    @Index
    var targetId: Long = 0

    var connectedAt: Long = 0
    var user: User? = null
    var note: String? = null
    var bookmark: Boolean = false
    var hasNote: Boolean = false
}
