package com.zalviren.carbon.view.amazon

import com.drarerex.frame.view.activity.BaseActivityPresenter

/**
 * Contract the live player screen calls into. initFlow receives caller, stream ID and the
 * recording flag as read from the extras.
 */
interface AmazonPlayerActivityPresenter : BaseActivityPresenter {

    fun executeInternalPageOpening(playerObserveType: String)

    fun fetchStreamInfo()

    fun initFlow(streamCaller: Int?, streamId: Long?, isRecording: Boolean?)

    fun removeListenerRegistration(playerObserveType: String)

    fun sendStreamWatcher()

    fun startBadgeUpdateObservation(playerObserveType: String)

    fun startUptimeCounter()
}
