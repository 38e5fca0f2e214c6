package com.zalviren.carbon.model.entity

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A search text entered in an event; keyed by the text, so each query is kept once.
 */
@RealmClass
open class SearchHistory : RealmModel {
    @PrimaryKey
    var query: String? = null

    var eventId: Long = 0
    var searchDate: Long = 0
}
