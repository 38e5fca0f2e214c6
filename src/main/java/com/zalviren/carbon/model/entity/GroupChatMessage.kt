package com.zalviren.carbon.model.entity

import com.google.firebase.firestore.Exclude

/**
 * A message of a group chat, stored in Firestore; body is encrypted there and decrypted on read.
 */
open class GroupChatMessage {
    var id: String? = null
    var chatId: String? = null
    var attendeeId: Long = 0
    var body: String? = null
    var createdAt: Long = 0

    /**
     * How the local list should apply the message ("add", "update", …); not stored.
     */
    @Exclude
    @get:Exclude
    var updateType: String? = null
}
