package com.zalviren.carbon.model.entity

/**
 * The sessions that stop a join, carried by the join error.
 */
open class ConflictedSessionHolder(
    val conflictedSessionList: ArrayList<ConflictedSession>,
)
