package com.zalviren.carbon.view.amazon

import android.content.Intent
import android.os.Bundle

import com.zalviren.carbon.R
import com.zalviren.carbon.provider.enums.VodPlayerArgs
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.view.activity.BaseActivity
import com.drarerex.frame.view.activity.BaseActivityPresenter
import com.drarerex.frame.view.activity.BaseActivityView
import com.drarerex.frame.view.helper.MultiStateFrameLayout

/**
 * The live (Amazon IVS) player screen (first form: opens with its stream extras and shows its
 * layout). The extras are the VOD player's, plus whether the stream is a recording.
 */
class AmazonPlayerActivity : BaseActivity<BaseActivityView, BaseActivityPresenter>() {

    private var streamCaller: Int = -1
    private var streamId: Long = -1L
    private var isRecording: Boolean = false

    override fun initLayoutId(): Int = R.layout.activity_amazon_player

    override fun initBaseView(): BaseActivityView = this

    override fun initPresenter(): BaseActivityPresenter? = null

    override fun initMultiStateLayout(): MultiStateFrameLayout? = null

    override fun initExtras(extras: Bundle) {
        super.initExtras(extras)
        streamCaller = extras.getInt(VodPlayerArgs.STREAM_CALLER, -1)
        streamId = extras.getLong(VodPlayerArgs.STREAM_ITEM_ID, -1L)
        isRecording = extras.getBoolean(IS_RECORDING, false)
        Logger.d(TAG, "initExtras: streamCaller: $streamCaller, streamId: $streamId, isRecording: $isRecording")
    }

    class Builder : BaseActivity.CoreBuilder<Builder, AmazonPlayerActivity>() {
        private var streamCaller: Int? = null
        private var streamId: Long? = null
        private var isRecording: Boolean? = null

        override fun initClass(): Class<AmazonPlayerActivity> = AmazonPlayerActivity::class.java

        override fun addExtras(intent: Intent): Intent {
            val finalIntent = super.addExtras(intent)
            finalIntent.putExtra(VodPlayerArgs.STREAM_CALLER, streamCaller)
            finalIntent.putExtra(VodPlayerArgs.STREAM_ITEM_ID, streamId)
            finalIntent.putExtra(IS_RECORDING, isRecording)
            return finalIntent
        }

        fun streamCaller(streamCaller: Int?): Builder {
            this.streamCaller = streamCaller
            return this
        }

        fun streamId(streamId: Long?): Builder {
            this.streamId = streamId
            return this
        }

        fun isRecording(isRecording: Boolean?): Builder {
            this.isRecording = isRecording
            return this
        }
    }

    companion object {
        private const val IS_RECORDING = "isRecording"
    }
}
