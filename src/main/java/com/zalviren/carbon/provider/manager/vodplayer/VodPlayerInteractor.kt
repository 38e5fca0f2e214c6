/*
 * Declares the contract a video-on-demand screen uses to drive one player. The screen attaches its
 * view, initializes the player from a builder, supplies stream URLs and the stream item, and
 * forwards activity lifecycle events. It also controls play and pause and reads or sets caption,
 * text-to-speech, settings, touch panel and mute state. Methods that take isDevicePortrait redraw
 * their buttons for that orientation.
 */
package com.zalviren.carbon.provider.manager.vodplayer

import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.view.vod.VodPlayerView

interface VodPlayerInteractor {

    // views
    fun setViewInteractor(inputView: VodPlayerView?)

    // player
    fun initPlayer(builder: VodPlayerManager.Builder)

    // player parameters
    fun applyStreamInfo(
        inputUrlArrayList: ArrayList<String>,
        inputStreamItem: StreamItem,
    )

    fun onActivityResume()

    fun onActivityPause()

    fun onActivityDestroy()

    fun play()

    fun pause()

    /**
     * In VodPlayerManager this becomes true only once the media first reaches the ready state, and
     * its click handlers ignore taps until then.
     */
    fun isPlayerReady(): Boolean

    fun isPlaying(): Boolean

    // cta buttons
    fun updateCaptionView(isDevicePortrait: Boolean)

    fun updateSettingsCta(isDevicePortrait: Boolean)

    fun updateTtsCta(isDevicePortrait: Boolean)

    // caption state
    fun isCaptionFeatureActive(): Boolean

    fun setCaptionFeatureActive(isActive: Boolean)

    fun isCaptionVisible(): Boolean

    fun setCaptionVisibility(isVisible: Boolean)

    fun setCaptionLanguage(languageVisibleName: String)

    // tts state
    fun isTtsFeatureActive(): Boolean

    fun setTtsFeatureActive(isActive: Boolean)

    fun isTtsEnabled(): Boolean

    fun setTtsEnabled(isEnabled: Boolean)

    fun setTtsLanguage(languageVisibleName: String)

    // settings state
    fun isSettingsActive(): Boolean

    fun setSettingsActive(isActive: Boolean)

    // other
    fun isTouchPanelVisible(): Boolean

    fun setImagePlayButtonVisibility(isVisible: Boolean)

    fun isVideoLandscape(): Boolean

    fun setTouchPanelVisibility(isVisible: Boolean)

    // interactions
    fun isMuted(): Boolean

    fun setMuted(isMuted: Boolean)
}
