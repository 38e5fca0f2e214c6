package com.zalviren.carbon.model.entity

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The attendee list order chosen for a component (id is the component id).
 */
@RealmClass
open class AttendeeOrder : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var orderType: Int = 0
}
