package com.zalviren.carbon.model.entity

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A component whose changes the user is notified of (its realtime "notify_user" entries).
 */
@RealmClass
open class ComponentNotify : RealmModel {
    @PrimaryKey
    var id: Long = 0
}
