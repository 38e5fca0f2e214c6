/*
 * Drives one live stream on a SurfaceView through ExoPlayer and keeps the overlay views in step
 * with it. initPlayer must run first: it binds the views, builds the player and sets up two
 * caption readers, then loads the first URL. After that, playerListener moves the view between
 * loading, content and error states and starts playback on the first ready state. isMediaInitiated
 * is the shared gate: until it is set, play, pause, the tap panel and every control but refresh
 * have no effect. Captions and speech each poll the player position through their own
 * CaptionManager, and speech mutes the stream while it is on.
 */
package com.zalviren.carbon.provider.manager.amazonplayer

import android.content.Context
import android.net.Uri
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalviren.carbon.R
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionInteractor
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.zalviren.carbon.provider.manager.tts.TextToSpeechInteractor
import com.zalviren.carbon.provider.manager.tts.TextToSpeechManager
import com.zalviren.carbon.provider.network.service.VodService
import com.zalviren.carbon.view.amazon.AmazonPlayerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.video.VideoSize
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.LocaleManager
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.utils.ViewUtils
import io.reactivex.rxjava3.core.Single
import java.util.Locale

/**
 * The track selector in initPlayer takes this as the height limit and Int.MAX_VALUE as the width
 * limit, so only the number of lines is capped: a 1920x1080 track is within it, a 2560x1440 one is
 * not.
 */
private const val MAX_RESOLUTION = 1080
private const val CAPTION_RESULT_RATIO = 0.6f

private const val TAG = "AmazonPlayerManager"

/**
 * The live player (Amazon IVS streams are HLS, played here with ExoPlayer, at most
 * MAX_RESOLUTION lines). The first URL plays, the second is tried when the first fails. Captions
 * and speech read the stream's SSE caption feed with the first SSE token; the tool panel (play,
 * mute, captions, settings, speech) shows on a tap once the stream is ready.
 */
class AmazonPlayerManager private constructor(
    vodServiceSingle: Single<VodService>
) : AmazonPlayerInteractor {

    /**
     * Set by initPlayer and replaceable through setViewInteractor. Methods such as
     * setSettingsActive and setCaptionFeatureActive read it unguarded, so calling them before
     * either of those throws UninitializedPropertyAccessException.
     */
    private lateinit var baseView: AmazonPlayerView

    private lateinit var relativePlayerRoot: View

    /**
     * Nullable, unlike the other views, and every use goes through ?., so the surface callbacks
     * and layout refits are skipped when it was never bound.
     */
    private var surfaceViewPlayer: SurfaceView? = null

    private lateinit var viewTouchClick: View

    private lateinit var imagePlayPause: ImageView

    private lateinit var imageMute: View

    private lateinit var viewErrorLayer: View

    private lateinit var imageRefresh: View

    private lateinit var textErrorMessage: TextView

    private lateinit var textViewerCount: TextView

    private lateinit var viewCcCtaNest: View

    private lateinit var imageCcCta: View

    private lateinit var textCc: TextView

    private lateinit var viewSettingsRoot: View

    private lateinit var viewTtsRoot: View

    private lateinit var imageTtsCta: View

    /**
     * Draws the on-screen caption. captionInteractorSpeak is a second CaptionManager used for
     * speech, so each keeps its own language key, cue set and reading loop, and the two languages
     * can differ.
     */
    private val captionInteractor: CaptionInteractor<AmazonPlayerView>

    private val captionInteractorSpeak: CaptionInteractor<AmazonPlayerView>

    /**
     * Created in initPlayer and shut down in onActivityDestroy; every call goes through ?., so
     * speech calls made before setup do nothing.
     */
    private var textToSpeechInteractor: TextToSpeechInteractor? = null

    /**
     * Null before initPlayer and after onActivityDestroy; loadUrl, setMuted, play and pause do
     * nothing while it is null.
     */
    private var player: ExoPlayer? = null

    /**
     * The failover list: playIndex points into it, and applyStreamInfo replaces it with a copy.
     */
    private var urlArrayList: ArrayList<String> = ArrayList()

    private var playIndex = 0

    /**
     * Set on the first STATE_READY while it is false, and cleared when an error leaves no URL to
     * try; isPlayerReady reports it.
     */
    private var isMediaInitiated = false

    /**
     * Follows the calls to setPlaying, which also pick the play or pause icon; it is not a query
     * of ExoPlayer.
     */
    private var isPlaying = false

    /**
     * Lets onActivityResume restart playback only when onActivityPause came first.
     */
    private var isActivityPaused = false

    private var isPanelVisible = false

    private var isSettingsActive = false

    private var isCaptionFeatureActive = false

    private var isCaptionVisible = false

    private var isTtsFeatureActive = false

    private var isTtsEnabled = false

    /**
     * The mute state saved as speech turns on, so that turning speech off returns to it.
     */
    private var isMutedBeforeTts = false

    /**
     * Stays true until the first non-zero video size arrives.
     */
    private var isVideoLandscape = true

    /**
     * Last non-zero video size. The layout listener needs both values to refit the surface and
     * does nothing while either is null.
     */
    private var videoWidth: Int? = null

    private var videoHeight: Int? = null

    /**
     * The code "en"; both CaptionManagers start with it as their language key until
     * setCaptionLanguage or setTtsLanguage changes it.
     */
    private val defaultLanguage = Locale.ENGLISH.language

    private val playerListener: Player.Listener = object : Player.Listener {

        override fun onPlaybackStateChanged(playbackState: Int) {
            Logger.d(TAG, "onPlaybackStateChanged() called with: playbackState = $playbackState")
            // Buffering shows loading. Any other state but ready, such as idle or ended, shows the
            // content and marks playback stopped.
            when (playbackState) {
                Player.STATE_BUFFERING -> baseView.onPlayerLoadMoreState()
                Player.STATE_READY -> {
                    baseView.onPlayerContentState()
                    // Only the first ready state starts playback; later ones, such as after a
                    // rebuffer, leave play and pause as they were.
                    if (!isMediaInitiated) {
                        isMediaInitiated = true
                        setErrorLayerVisibility(false)
                        play()
                    }
                }
                else -> {
                    baseView.onPlayerContentState()
                    setPlaying(false)
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            Logger.d(TAG, "onPlayerError() called with: error = $error")
            // Another URL is tried once per failure while one is left; a dropped connection is
            // shown as such.
            if (error.errorCode != PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
                && playIndex + 1 < urlArrayList.size
            ) {
                // With two URLs, a decoding failure on index 0 gives 0 + 1 < 2 and loads index 1.
                // A failure there gives 2 < 2, which is false, so the error layer shows. A
                // connection failure skips failover at any index.
                loadUrl(playIndex + 1)
                return
            }
            baseView.onPlayerContentState()
            setPlaying(false)
            // Cleared so that the next ready state, once new URLs are loaded, hides the error
            // layer and starts playback again; until then the controls stay inert.
            isMediaInitiated = false
            setErrorLayerVisibility(
                true,
                ResourceHelper.getStringById(
                    if (error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED)
                        R.string.error_no_connection else R.string.please_try_again
                )
            )
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // Zero sizes are skipped so the last real size is kept for refits.
            if (videoSize.width <= 0 || videoSize.height <= 0) {
                return
            }
            // Only a strictly wider video counts as landscape, so a 1080x1080 video is reported as
            // portrait.
            isVideoLandscape = videoSize.width > videoSize.height
            videoWidth = videoSize.width
            videoHeight = videoSize.height
            setVideoViewDimensions(videoSize.width, videoSize.height)
        }
    }

    /**
     * Gives the player the surface when it is created and clears it in surfaceDestroyed, so the
     * player does not keep a surface that is going away.
     */
    private val surfaceHolderCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            player?.setVideoSurface(holder.surface)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            player?.setVideoSurface(null)
        }
    }

    /**
     * Refits the surface when its bounds change. The resize is posted so it runs after the current
     * layout pass rather than inside it, and nothing happens until a video size is known.
     */
    private val onLayoutChangeListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                val width = videoWidth ?: return@OnLayoutChangeListener
                val height = videoHeight ?: return@OnLayoutChangeListener
                surfaceViewPlayer?.post { setVideoViewDimensions(width, height) }
            }
        }

    /**
     * Does its steps in this order: binds the views by id, sets the caption and speech languages
     * from saved preferences, builds the player, wires callbacks, loads the stream and sets the
     * click handlers.
     */
    @Synchronized
    override fun initPlayer(builder: Builder) {
        val context = builder.context
        val inputBaseView = builder.inputBaseView
        val rootView = builder.rootView
        // A missing context, view, root or URL list aborts before any view is bound, so the
        // lateinit views stay unset; a snackbar asks to retry when a view exists.
        if (context == null || inputBaseView == null || rootView == null || builder.urlArrayList.isEmpty()) {
            Logger.w(TAG, "initPlayer() is not successful")
            inputBaseView?.showSnackbarError(R.string.please_try_again)
            return
        }
        baseView = inputBaseView
        // requireViewById throws if an id is missing from rootView, so the layout must contain all
        // of these views.
        relativePlayerRoot = rootView.requireViewById(R.id.relative_player_root)
        surfaceViewPlayer = rootView.requireViewById(R.id.surface_view_amazon_player)
        viewTouchClick = rootView.requireViewById(R.id.view_touch_click)
        imagePlayPause = rootView.requireViewById(R.id.image_play_pause)
        imageMute = rootView.requireViewById(R.id.image_mute)
        viewErrorLayer = rootView.requireViewById(R.id.frame_error_layer)
        imageRefresh = rootView.requireViewById(R.id.image_refresh)
        textErrorMessage = rootView.requireViewById(R.id.text_player_error)
        textViewerCount = rootView.requireViewById(R.id.text_viewer_count)
        viewCcCtaNest = rootView.requireViewById(R.id.linear_cc_cta_nest)
        imageCcCta = rootView.requireViewById(R.id.image_cc_show)
        textCc = rootView.requireViewById(R.id.text_cc)
        viewSettingsRoot = rootView.requireViewById(R.id.relative_cc_settings_root)
        viewTtsRoot = rootView.requireViewById(R.id.relative_cc_tts_root)
        imageTtsCta = rootView.requireViewById(R.id.image_cc_tts)

        captionInteractor.setPlayerView(inputBaseView)
        captionInteractorSpeak.setPlayerView(inputBaseView)
        // The caption views are already bound, so the caption text can be cleared here; fetching
        // does not start yet because captions start hidden.
        setCaptionLanguage(CaptionManager.getCaptionLanguageVisibleName(context))
        // Must exist before setTtsLanguage on the next line, whose ?. calls would otherwise skip
        // setting the speech locale.
        textToSpeechInteractor = TextToSpeechManager().apply { init(context) }
        setTtsLanguage(CaptionManager.getTtsLanguageVisibleName(context))

        val trackSelector = DefaultTrackSelector(context)
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSize(Int.MAX_VALUE, MAX_RESOLUTION))
        val tempPlayer = ExoPlayer.Builder(context).setTrackSelector(trackSelector).build()
        player = tempPlayer
        // The listener and surface callback are attached before applyStreamInfo so that the first
        // state changes of the load are seen.
        tempPlayer.addListener(playerListener)
        surfaceViewPlayer?.holder?.addCallback(surfaceHolderCallback)
        surfaceViewPlayer?.addOnLayoutChangeListener(onLayoutChangeListener)

        captionInteractor.setStartOffsetValid(true)
        captionInteractorSpeak.setStartOffsetValid(true)
        // The URL list was checked non-empty above, so this loads index 0.
        applyStreamInfo(builder.urlArrayList, builder.sseTokenArrayList)

        // A tap toggles the panel, but setTouchPanelVisibility keeps it hidden until the stream is
        // ready.
        viewTouchClick.setOnClickListener { setTouchPanelVisibility(!isTouchPanelVisible()) }
        imagePlayPause.setOnClickListener {
            if (isPlayerReady()) {
                if (isPlaying()) pause() else play()
            }
        }
        imageMute.setOnClickListener {
            if (isPlayerReady()) {
                setMuted(!isMuted())
            }
        }
        imageCcCta.setOnClickListener {
            if (isPlayerReady()) {
                val willBecomeVisible = !isCaptionVisible()
                setCaptionVisibility(willBecomeVisible)
                // The view is told the new visibility after it has been applied.
                baseView.onCaptionButtonClick(willBecomeVisible)
            }
        }
        imageTtsCta.setOnClickListener {
            if (isPlayerReady()) {
                setTtsEnabled(!isTtsEnabled())
            }
        }
        imageRefresh.setOnClickListener {
            // Refresh only shows loading and asks the view to fetch stream info; this class
            // reloads nothing itself, and the stream loads again when applyStreamInfo is called
            // with URLs.
            baseView.onPlayerLoadMoreState()
            baseView.fetchStreamInfo()
        }
    }

    /**
     * The URL list replaces the current one and plays from its first URL; the first non-null SSE
     * token feeds captions and speech.
     */
    @Synchronized
    override fun applyStreamInfo(inputUrlArrayList: ArrayList<String>, inputSseTokenArrayList: ArrayList<String?>?) {
        // With tokens [null, "b"], both readers get "b"; a list of only nulls, or a null list,
        // leaves the token as it was. Fetching restarts for whichever feature is on, so it uses
        // the new token.
        inputSseTokenArrayList?.firstOrNull { it != null }?.let {
            captionInteractor.setSseToken(it)
            captionInteractorSpeak.setSseToken(it)
            if (isCaptionVisible()) {
                captionInteractor.startCaptionFetching()
            }
            if (isTtsEnabled()) {
                captionInteractorSpeak.startCaptionFetching()
            }
        }
        // An empty list keeps the current URLs and playback; only the token, if any, is applied.
        if (inputUrlArrayList.isNotEmpty()) {
            // Copied so that later changes to the caller's list cannot shift the indices that
            // failover uses.
            urlArrayList = ArrayList(inputUrlArrayList)
            loadUrl(0)
        }
    }

    @Synchronized
    private fun loadUrl(index: Int) {
        // Does nothing before initPlayer or after onActivityDestroy. The index must be within
        // urlArrayList, which both callers check.
        val tempPlayer = player ?: return
        playIndex = index
        baseView.onPlayerLoadMoreState()
        tempPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(urlArrayList[index])))
        tempPlayer.prepare()
    }

    @Synchronized
    override fun onActivityResume() {
        // Resumes only after a pause from onActivityPause; play itself does nothing until the
        // stream is ready.
        if (isActivityPaused) {
            isActivityPaused = false
            play()
        }
    }

    @Synchronized
    override fun onActivityPause() {
        isActivityPaused = true
        pause()
    }

    @Synchronized
    override fun onActivityDestroy() {
        // Caption loops and fetches stop and speech shuts down before the player is released.
        // player is then set to null, so later play, pause, setMuted and loadUrl calls do nothing.
        captionInteractor.closeCaptionInstance()
        captionInteractorSpeak.closeCaptionInstance()
        textToSpeechInteractor?.shutdown()
        surfaceViewPlayer?.let {
            it.removeOnLayoutChangeListener(onLayoutChangeListener)
            it.holder?.removeCallback(surfaceHolderCallback)
        }
        player?.let {
            it.removeListener(playerListener)
            it.release()
        }
        player = null
    }

    @Synchronized
    override fun setViewInteractor(inputView: AmazonPlayerView?) {
        // A null view keeps the current one.
        inputView?.let { baseView = it }
    }

    @Synchronized
    override fun setViewerCount(count: Long, isViewerCountEnabled: Boolean) {
        // Before initPlayer has bound the views, the call does nothing.
        if (!::textViewerCount.isInitialized) {
            return
        }
        // A negative count keeps the number shown so far; only the flag changes then.
        if (count >= 0) {
            textViewerCount.text = count.toString()
        }
        // With the interface defaults (-1, false), only this line has an effect, and the count is
        // hidden.
        ViewUtils.setVisible(textViewerCount, isViewerCountEnabled)
    }

    @Synchronized
    override fun setMuted(isMuted: Boolean) {
        // Muting sets the volume to 0. player is set only after the views are bound, so imageMute
        // is ready whenever this branch runs.
        player?.let {
            it.volume = if (isMuted) 0f else 1f
            imageMute.isSelected = isMuted
        }
    }

    @Synchronized
    override fun isMuted(): Boolean = player?.volume?.let { it <= 0f } ?: false

    @Synchronized
    override fun isPlayerReady(): Boolean = isMediaInitiated

    @Synchronized
    override fun isPlaying(): Boolean = isPlaying

    @Synchronized
    override fun play() {
        // Needs a ready stream and a player; the icon is switched before the player is told to
        // play.
        if (isMediaInitiated) {
            player?.let {
                setPlaying(true)
                it.play()
                return
            }
        }
        Logger.w(TAG, "play() is not successful")
    }

    @Synchronized
    override fun pause() {
        if (isMediaInitiated) {
            player?.let {
                setPlaying(false)
                it.pause()
                return
            }
        }
        Logger.w(TAG, "pause() is not successful")
    }

    @Synchronized
    private fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        // The guard lets the playback state be recorded before the views are bound.
        if (::imagePlayPause.isInitialized) {
            imagePlayPause.setImageResource(if (isPlaying) R.drawable.ic_player_pause else R.drawable.ic_player_play)
        }
    }

    /**
     * The play and mute icons show with the panel, and only once the stream is ready.
     */
    @Synchronized
    override fun setTouchPanelVisibility(isVisible: Boolean) {
        // A tap before the stream is ready leaves isPanelVisible false, so the next tap tries to
        // show the panel again instead of hiding it.
        isPanelVisible = isVisible && isPlayerReady()
        setImagePlayButtonVisibility(isPanelVisible)
        ViewUtils.setVisible(imageMute, isPanelVisible)
    }

    @Synchronized
    override fun isTouchPanelVisible(): Boolean = isPanelVisible

    @Synchronized
    override fun setImagePlayButtonVisibility(isVisible: Boolean) {
        // Also needs the panel, so passing true while the panel is hidden keeps the button hidden.
        ViewUtils.setVisible(imagePlayPause, isVisible && isPanelVisible)
    }

    @Synchronized
    override fun setSettingsActive(isActive: Boolean) {
        isSettingsActive = isActive
        updateSettingsCta(baseView.isDevicePortrait())
    }

    @Synchronized
    override fun isSettingsActive(): Boolean = isSettingsActive

    @Synchronized
    override fun updateSettingsCta(isDevicePortrait: Boolean) {
        // Hidden in landscape even while settings are active.
        ViewUtils.setVisible(viewSettingsRoot, isSettingsActive && isDevicePortrait)
    }

    @Synchronized
    override fun setCaptionFeatureActive(isActive: Boolean) {
        isCaptionFeatureActive = isActive
        // Turning the feature off also hides the captions, which stops their fetching and reading
        // and clears the text.
        if (!isActive) {
            setCaptionVisibility(false)
        }
        updateCaptionView(baseView.isDevicePortrait())
    }

    @Synchronized
    override fun isCaptionFeatureActive(): Boolean = isCaptionFeatureActive

    @Synchronized
    override fun setCaptionVisibility(isVisible: Boolean) {
        isCaptionVisible = isVisible
        // Showing starts the fetch and a reading loop that polls getStreamCaptionPosition and
        // writes through updateCaption; hiding stops reading, then fetching, and empties the text.
        if (isVisible) {
            captionInteractor.startCaptionFetching()
            captionInteractor.startCaptionReading(this::getStreamCaptionPosition, this::updateCaption)
        } else {
            captionInteractor.stopCaptionReading()
            captionInteractor.stopCaptionFetching()
            updateCaption("")
        }
        // textCc is bound together with the other caption views, after baseView, so this check
        // covers the reads in updateCaptionView.
        if (::textCc.isInitialized) {
            updateCaptionView(baseView.isDevicePortrait())
        }
    }

    @Synchronized
    override fun isCaptionVisible(): Boolean = isCaptionVisible

    @Synchronized
    override fun updateCaptionView(isDevicePortrait: Boolean) {
        // The caption button follows the feature flag and the text follows visibility;
        // setCaptionFeatureActive(false) hides the text first so the two do not disagree.
        ViewUtils.setVisible(viewCcCtaNest, isCaptionFeatureActive)
        imageCcCta.isSelected = isCaptionVisible
        ViewUtils.setVisible(textCc, isCaptionVisible)
    }

    @Synchronized
    override fun setCaptionLanguage(languageVisibleName: String) {
        // LocaleManager turns the visible name into a key, and CaptionManager drops its cues when
        // the key changes. The shown text is then cleared, and a fetch in the new language starts
        // only while captions are visible.
        captionInteractor.setLanguageKey(LocaleManager.getLanguageKey(languageVisibleName))
        updateCaption("")
        if (isCaptionVisible) {
            captionInteractor.startCaptionFetching()
        }
    }

    @Synchronized
    override fun setTtsFeatureActive(isActive: Boolean) {
        isTtsFeatureActive = isActive
        // Turning the feature off ends speech too, which restores the mute state saved when speech
        // began.
        if (!isActive && isTtsEnabled) {
            setTtsEnabled(false)
        }
        updateTtsCta(baseView.isDevicePortrait())
    }

    @Synchronized
    override fun isTtsFeatureActive(): Boolean = isTtsFeatureActive

    @Synchronized
    override fun updateTtsCta(isDevicePortrait: Boolean) {
        ViewUtils.setVisible(viewTtsRoot, isTtsFeatureActive && isDevicePortrait)
    }

    /**
     * Speech mutes the stream while it reads the captions; turning it off puts the earlier mute
     * state back.
     */
    @Synchronized
    override fun setTtsEnabled(isEnabled: Boolean) {
        isTtsEnabled = isEnabled
        if (::imageTtsCta.isInitialized) {
            imageTtsCta.isSelected = isEnabled
        }
        if (isEnabled) {
            captionInteractorSpeak.startCaptionFetching()
            // This reader passes only the speak callback, so speech never writes the caption text.
            captionInteractorSpeak.startCaptionReading(this::getStreamCaptionPosition, inputMethodSpeak = this::speak)
            // The mute state is read before setMuted(true), so a stream the user had unmuted is
            // unmuted again when speech ends; in the other order, the saved value would always be
            // true.
            isMutedBeforeTts = isMuted()
            setMuted(true)
        } else {
            captionInteractorSpeak.stopCaptionReading()
            captionInteractorSpeak.stopCaptionFetching()
            textToSpeechInteractor?.stop()
            setMuted(isMutedBeforeTts)
        }
    }

    @Synchronized
    override fun isTtsEnabled(): Boolean = isTtsEnabled

    @Synchronized
    override fun setTtsLanguage(languageVisibleName: String) {
        // Stops the sentence in progress so it does not finish in the old language. The speech
        // reader gets the same key, so it fetches captions in the spoken language.
        textToSpeechInteractor?.stop()
        val languageKey = LocaleManager.getLanguageKey(languageVisibleName)
        textToSpeechInteractor?.setLanguage(LocaleManager.getLocaleFromString(languageKey))
        captionInteractorSpeak.setLanguageKey(languageKey)
        if (isTtsEnabled) {
            captionInteractorSpeak.startCaptionFetching()
        }
    }

    @Synchronized
    override fun isVideoLandscape(): Boolean = isVideoLandscape

    @Synchronized
    private fun getStreamCaptionPosition(): Long = player?.currentPosition ?: 0L

    @Synchronized
    private fun updateCaption(inputText: String) {
        if (::textCc.isInitialized) {
            TextUtilsFrame.setText(textCc, inputText)
        }
    }

    @Synchronized
    private fun speak(inputText: String) {
        // Drops text when speech is off or the caption is empty.
        if (isTtsEnabled && inputText.isNotEmpty()) {
            textToSpeechInteractor?.speak(inputText)
        }
    }

    /**
     * Hiding passes the default empty message, which also clears the text.
     */
    private fun setErrorLayerVisibility(isVisible: Boolean, errorMessage: String = "") {
        textErrorMessage.text = errorMessage
        ViewUtils.setVisible(viewErrorLayer, isVisible)
    }

    @Synchronized
    private fun setVideoViewDimensions(width: Int, height: Int) {
        // Hands the video size and relativePlayerRoot to ViewUtils.resizeToFit, then asks for a
        // new layout so the new size takes effect.
        surfaceViewPlayer?.let {
            ViewUtils.resizeToFit(it, width, height, relativePlayerRoot)
            it.requestLayout()
        }
    }

    /**
     * Collects the inputs for initPlayer; each setter returns the builder for chaining, and the
     * lists are copied. Left unset, the null fields and the empty URL list make initPlayer stop.
     */
    class Builder {

        internal var context: Context? = null
        internal var inputBaseView: AmazonPlayerView? = null
        internal var rootView: View? = null
        internal var urlArrayList: ArrayList<String> = ArrayList()
        internal var sseTokenArrayList: ArrayList<String?> = ArrayList()

        /**
         * Returns the same builder; the checks happen in initPlayer.
         */
        fun build(): Builder = this

        fun context(context: Context): Builder {
            this.context = context
            return this
        }

        fun inputBaseView(inputBaseView: AmazonPlayerView): Builder {
            this.inputBaseView = inputBaseView
            return this
        }

        fun rootView(rootView: View): Builder {
            this.rootView = rootView
            return this
        }

        fun urlArrayList(urlArrayList: ArrayList<String>): Builder {
            this.urlArrayList = ArrayList(urlArrayList)
            return this
        }

        fun sseTokenArrayList(sseTokenArrayList: ArrayList<String?>): Builder {
            this.sseTokenArrayList = ArrayList(sseTokenArrayList)
            return this
        }
    }

    companion object {
        /**
         * The constructor is private, so this is the way to get an instance, typed as the
         * interface.
         */
        fun createInstance(vodServiceSingle: Single<VodService>): AmazonPlayerInteractor {
            return AmazonPlayerManager(vodServiceSingle)
        }
    }

    /**
     * Property initializers and init blocks run in source order, so defaultLanguage, declared
     * above, is already set here.
     */
    init {
        // Both readers are built as live-stream readers, so CaptionManager will not fetch for them
        // until applyStreamInfo supplies an SSE token.
        captionInteractor = CaptionManager(defaultLanguage, true, vodServiceSingle = vodServiceSingle)
        captionInteractorSpeak = CaptionManager(defaultLanguage, true, vodServiceSingle = vodServiceSingle)
    }
}
