package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.Meeting
import io.realm.Realm

/**
 * Meetings between connections.
 */
object MeetingHelper {

    /**
     * A meeting listed among sessions carries its meeting id negated, so it never takes a session's
     * id; negating again gives the other id back.
     */
    @JvmStatic
    fun convertId(id: Long): Long = -id

    /**
     * Detached copies of the stored meetings with the connection, as source or as target (the same
     * rule ConnectionHelper maps meetings to connections by).
     */
    @JvmStatic
    fun getConnectionMeetingList(realm: Realm, connectionId: Long): List<Meeting> =
        realm.copyFromRealm(
            realm.where(Meeting::class.java)
                .equalTo("targetId", connectionId)
                .or()
                .equalTo("sourceId", connectionId)
                .findAll()
        )
}
