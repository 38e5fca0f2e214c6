package com.zalviren.carbon.model.entity

/**
 * A link that may point inside the app: targetType "item" or "session" with targetId, "external"
 * with url, or "no_target".
 */
interface InternalLinkItem : OpenUrlItem {
    val targetId: Long
    val targetType: String?
}
