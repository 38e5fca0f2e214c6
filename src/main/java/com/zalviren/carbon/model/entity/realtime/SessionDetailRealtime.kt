package com.zalviren.carbon.model.entity.realtime

import com.zalviren.carbon.model.entity.CustomTab

/**
 * The interaction switches and custom tabs of session id.
 */
open class SessionDetailRealtime : RealTime() {
    var isChatEnabled: Boolean = false
    var isPollingEnabled: Boolean = false
    var isQaEnabled: Boolean = false
    var isCustomTabEnabled: Boolean = false
    var customTabData: List<CustomTab>? = null
}
