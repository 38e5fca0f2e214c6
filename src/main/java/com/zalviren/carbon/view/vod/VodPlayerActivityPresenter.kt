/*
 * Declares the presenter contract the player activity calls: starting the flow from the caller and
 * id, fetching stream info, the uptime counter, delayed self-removal, and attaching and detaching
 * the view.
 */
package com.zalviren.carbon.view.vod

import com.drarerex.frame.view.activity.BaseActivityPresenter
import com.drarerex.frame.view.base.BaseView

import io.reactivex.rxjava3.disposables.CompositeDisposable

interface VodPlayerActivityPresenter :
        BaseActivityPresenter {

    fun fetchStreamInfo()

    fun initFlow(streamCaller: Int?,
            streamId: Long?)

    fun removeSelfDelayed()

    fun startUptimeCounter()

    override fun attachView(
            view: BaseView,
            compositeDisposable: CompositeDisposable)

    override fun detachView(removeSelf: Boolean)

}
