package com.zalviren.carbon.model.entity

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A titled group of properties shown on an item or session detail.
 */
@RealmClass
open class PropertyGroup : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var name: String? = null
    var properties: RealmList<Property>? = null
}
