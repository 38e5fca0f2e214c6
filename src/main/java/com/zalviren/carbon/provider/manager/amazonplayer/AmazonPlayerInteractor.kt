/*
 * Sets out what the screen can ask of the live player: lifecycle hooks, setup from a builder, new
 * stream URLs and tokens, playback and mute, the tap panel and settings, and captions and speech,
 * with most switches paired with a query. initPlayer is the setup step that the other calls rely
 * on.
 */
package com.zalviren.carbon.provider.manager.amazonplayer

import com.zalviren.carbon.view.amazon.AmazonPlayerView

import java.util.ArrayList

interface AmazonPlayerInteractor {

    fun onActivityResume()

    fun onActivityPause()

    fun onActivityDestroy()

    fun initPlayer(builder: AmazonPlayerManager.Builder)

    fun setViewInteractor(inputView: AmazonPlayerView?)

    /**
     * With no arguments the count is -1 and the flag false; AmazonPlayerManager keeps the shown
     * number for any negative count, so such a call only hides it.
     */
    fun setViewerCount(count: Long = -1L, isViewerCountEnabled: Boolean = false)

    fun setMuted(isMuted: Boolean)

    fun applyStreamInfo(inputUrlArrayList: ArrayList<String>, inputSseTokenArrayList: ArrayList<String?>?)

    fun isPlayerReady(): Boolean

    fun updateSettingsCta(isDevicePortrait: Boolean)

    fun setImagePlayButtonVisibility(isVisible: Boolean)

    fun isMuted(): Boolean

    fun isPlaying(): Boolean

    fun play()

    fun pause()

    fun setTouchPanelVisibility(isVisible: Boolean)

    fun isTouchPanelVisible(): Boolean

    fun setSettingsActive(isActive: Boolean)

    fun isSettingsActive(): Boolean

    fun setCaptionFeatureActive(isActive: Boolean)

    fun isCaptionFeatureActive(): Boolean

    fun setCaptionVisibility(isVisible: Boolean)

    fun isCaptionVisible(): Boolean

    fun updateCaptionView(isDevicePortrait: Boolean)

    fun setCaptionLanguage(languageVisibleName: String)

    fun setTtsFeatureActive(isActive: Boolean)

    fun isTtsFeatureActive(): Boolean

    fun updateTtsCta(isDevicePortrait: Boolean)

    fun setTtsEnabled(isEnabled: Boolean)

    fun isTtsEnabled(): Boolean

    fun setTtsLanguage(languageVisibleName: String)

    fun isVideoLandscape(): Boolean
}
