/*
 * Controls one caption source for a player view of type T: its stream, SSE token and language,
 * fetching cues from the feed, and a reading loop that polls a position and passes captions to
 * display or speech callbacks.
 */
package com.zalviren.carbon.provider.manager.amazonplayer.caption

import com.zalviren.carbon.model.base.StreamItem

interface CaptionInteractor<T> {

    fun setStreamItem(streamItem: StreamItem?)

    fun isStartOffsetValid(): Boolean

    fun setStartOffsetValid(isValid: Boolean)

    fun setPlayerView(playerView: T?)

    fun setSseToken(inputSseToken: String)

    fun setLanguageKey(inputLanguageKey: String)

    fun startCaptionFetching()

    fun closeCaptionInstance()

    fun stopCaptionFetching()

    fun startCaptionReading(
        methodGetPosition: () -> Long,
        inputMethodUpdateCaption: ((String) -> Unit)? = null,
        inputMethodSpeak: ((String) -> Unit)? = null
    )

    fun stopCaptionReading()
}
