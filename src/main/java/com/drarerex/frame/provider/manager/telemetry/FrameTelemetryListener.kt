package com.drarerex.frame.provider.manager.telemetry

/**
 * Telemetry the frame asks of the app: opening the support messenger and reporting an error seen
 * on the device.
 */
interface FrameTelemetryListener {

    fun displayMessenger()

    fun logFrontendError(message: String)
}
