package com.zalviren.carbon.model.amazon

import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem

/**
 * What a player needs for one stream: the thing it belongs to, the stream itself and the SSE
 * tokens fetched for it.
 */
class StreamHolder(
    val attendeeInteractionItem: AttendeeInteractionItem?,
    val streamItem: StreamItem?,
    val sseTokenArrayList: ArrayList<String>
)
