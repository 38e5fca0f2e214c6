package com.zalviren.carbon.model.entity

/**
 * A group chat document (one per session, item or live stream chat).
 */
open class GroupChat {
    var chatId: String? = null
}
