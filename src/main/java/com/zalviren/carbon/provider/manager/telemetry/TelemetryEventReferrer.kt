package com.zalviren.carbon.provider.manager.telemetry

/**
 * Where a tracked click came from: the id of the referring component (or other object) and the kind
 * of place, e.g. "LOBBY" or "FEATURE". Sent as the referrer_id and referrer properties.
 */
class TelemetryEventReferrer(val id: Long?, val type: String)
