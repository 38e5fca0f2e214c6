package com.zalviren.carbon.model.entity

/**
 * A session that overlaps the one the user tries to join.
 */
open class ConflictedSession {
    var id: Long = 0
    var name: String? = null
}
