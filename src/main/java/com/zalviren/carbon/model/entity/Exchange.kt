package com.zalviren.carbon.model.entity

import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * A note the user keeps about a connection.
 */
@RealmClass
open class Exchange : RealmModel {
    var note: String? = null
}
