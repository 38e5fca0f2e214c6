package com.zalviren.carbon.model.entity

import com.zalviren.carbon.provider.helper.WallHelper
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The ids of the posts of one event that the current attendee has reported; id is the event's
 * holder id.
 */
@RealmClass
open class ReportedPostIds() : RealmModel {
    @PrimaryKey
    var id: String? = null

    var reportedPostIds: RealmList<Long> = RealmList()

    constructor(eventId: Long) : this() {
        id = WallHelper.getInteractedPostHolderId(eventId)
    }

    /**
     * Adds the ids not held yet.
     */
    fun addInteractedPostIdList(postIds: List<Long>) {
        for (postId in postIds) addReportedId(postId)
    }

    fun addReportedId(postId: Long) {
        if (!reportedPostIds.contains(postId)) reportedPostIds.add(postId)
    }
}
