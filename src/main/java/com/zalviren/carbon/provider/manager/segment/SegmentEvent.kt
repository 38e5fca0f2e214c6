package com.zalviren.carbon.provider.manager.segment

/**
 * One Segment call: the action key (sent as "action_key"), the event or screen name, its properties,
 * the screen category, and the integrations and context sent as Options when both are set.
 */
class SegmentEvent(val actionKey: String, val eventName: String) {

    var properties: Map<String, Any?>? = null

    var category: String? = null

    var integrations: Map<String, Any>? = null

    var contexts: Map<String, Any>? = null

    override fun toString() = "SegmentEvent(actionKey=$actionKey, eventName=$eventName, properties=$properties)"
}
