package com.zalviren.carbon.provider.manager.segment

import com.drarerex.frame.provider.utils.TextUtilsFrame

/**
 * Result is concatenation of the parts by dot: [parent.cta.cta_name]
 */
class ActionKeyBuilder {

    /**
     * Starts empty, so build() returns "" when no part was added.
     */
    private var key = ""

    fun addPart(part: String): ActionKeyBuilder {
        // An empty first part leaves the key empty, and the next part is then stored with no
        // leading dot.
        key = if (key.isNotEmpty()) TextUtilsFrame.joinWithDelimiter(".", key, part) else part

        return this
    }

    fun build() = key
}
