/*
 * Drives one ExoPlayer for on-demand video together with the controls around it: play/pause, three
 * mute buttons, a seek bar, a cast button, an error layer, portrait and landscape caption panels,
 * and a text-to-speech toggle. initPlayer must run first. It binds views from a root layout,
 * points two caption managers (one for display, one for speech) at the stream, builds the player
 * and loads the first URL. Player callbacks then move the view between loading and content states,
 * run a once-a-second seek bar ticker, and on failure step through the fallback URLs. Most methods
 * are synchronized on the instance, because click handlers and player callbacks share the same
 * flags.
 */
package com.zalviren.carbon.provider.manager.vodplayer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.zalviren.carbon.R
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionInteractor
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.zalviren.carbon.provider.manager.tts.TextToSpeechInteractor
import com.zalviren.carbon.provider.manager.tts.TextToSpeechManager
import com.zalviren.carbon.provider.network.service.VodService
import com.zalviren.carbon.view.vod.VodPlayerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.LocaleManager
import com.drarerex.frame.provider.utils.DateHelper
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.utils.ViewUtils
import com.drarerex.frame.provider.widget.OnAsyncGetter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import java.util.Locale
import java.util.concurrent.TimeUnit

private const val TAG = "VodPlayerManager"
private const val INTERVAL_PROGRESS_MS = 1000L
private const val CAPTION_RESULT_RATIO = 0.6f

class VodPlayerManager private constructor(
    vodServiceSingle: Single<VodService>
) : VodPlayerInteractor {

    /**
     * Set by initPlayer or setViewInteractor; almost every UI state change goes through it, so it
     * must be assigned before any other call.
     */
    private lateinit var baseView: VodPlayerView

    private lateinit var relativePlayerRoot: View

    private lateinit var relativeSeekBar: View

    /**
     * Surface taken from the holder callback when it is created and handed to the player at that
     * moment.
     */
    private var surface: Surface? = null
    /**
     * Found with findViewById, so it can be null; every use goes through a safe call, which skips
     * resizing, surface binding and layout listeners when the view is absent.
     */
    private var surfaceViewPlayer: SurfaceView? = null

    private lateinit var viewSettingsRoot: View

    private lateinit var viewTtsRoot: View

    private lateinit var imageTtsCta: View

    private lateinit var viewCcCtaRoot: View

    private lateinit var viewCcCtaNest: View

    private lateinit var imageCcCtaLandscape: View

    private lateinit var viewCcCtaNestLandscape: View

    private lateinit var bottomSheetCaption: View

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    private lateinit var imageCcCta: View

    private lateinit var imageCcShowMore: View

    private lateinit var textCcShowMore: TextView

    private lateinit var textCc: TextView

    private lateinit var textCcLandscape: TextView

    private lateinit var viewTouchClick: View

    private lateinit var imagePlayPause: ImageView

    private lateinit var imageMute: View

    private lateinit var imageMuteLandscape: View

    private lateinit var imageMuteSheet: View

    private lateinit var viewErrorLayer: View

    private lateinit var imageRefresh: ImageView

    private lateinit var textErrorMessage: TextView

    private lateinit var imageCast: View

    private lateinit var seekBar: SeekBar

    private lateinit var textProgress: TextView

    private lateinit var textDuration: TextView

    /**
     * Base caption size in pixels; updateCaptionDimensions multiplies it by the bottom sheet's
     * slide factor.
     */
    private val ccTextSize = ResourceHelper.getDimenById(R.dimen.text_size_big)

    /**
     * Feeds the on-screen captions: setCaptionVisibility starts it reading with
     * getStreamCaptionPosition as the clock and updateCaption as the output.
     */
    private val captionInteractor: CaptionInteractor<VodPlayerView>

    /**
     * A second caption manager whose text goes to speak instead of the screen, so spoken captions
     * can run while on-screen ones are hidden and the reverse.
     */
    private val captionInteractorSpeak: CaptionInteractor<VodPlayerView>

    /**
     * Created in initTts; stays null before initPlayer, and every use is a safe call.
     */
    private var textToSpeechInteractor: TextToSpeechInteractor? = null

    /**
     * Copy of the URL list last given to loadUrl; checkAndTryNext reads it to choose fallback
     * URLs.
     */
    private var urlArrayList: ArrayList<String> = ArrayList()

    private var streamItem: StreamItem? = null

    private var player: ExoPlayer? = null

    /**
     * Index into urlArrayList of the URL now loaded; applyStreamInfo reloads at this index.
     */
    private var playIndex = 0

    /**
     * Index at which the current retry run began; checkAndTryNext gives up when the next index
     * wraps back to it.
     */
    private var lastIndex = playIndex

    /**
     * Reload attempts made in the current retry run; clearRetry resets it on READY or when the run
     * gives up, and while it is above zero STATE_IDLE reports are ignored.
     */
    private var nextRetryCount = 0

    /**
     * Local flag behind the play/pause icon and click handler; play and pause set it at once, so
     * it can lead the player's own state until the callbacks arrive.
     */
    private var isPlaying = false

    private var isCaptionVisible = false

    private var isCaptionFeatureActive = false

    private var isTtsEnabled = false

    private var isTtsFeatureActive = false

    private var isSettingsActive = false

    /**
     * Set true at the first STATE_READY and never set back to false in this class; isPlayerReady
     * returns it.
     */
    private var isMediaInitiated = false

    /**
     * Pixel size of the video, null until the first size report and again after onActivityDestroy;
     * the layout listener does nothing while either is null.
     */
    private var videoWidth: Int? = null

    private var videoHeight: Int? = null

    /**
     * Starts as true until a video size arrives.
     */
    private var isVideoLandscape = true

    private var subtitleStringBuilder = StringBuilder()

    private var captionLanguageVisibleName = ""

    private var ttsLanguageVisibleName = ""

    /**
     * Added to the player position in getStreamCaptionPosition, so captions, speech and the seek
     * bar run one second ahead of playback.
     */
    private var playerPositionOffset = 1000L

    /**
     * Switched off as soon as TTS is enabled.
     */
    private var willShowDialog = true

    /**
     * Mute state recorded when TTS is switched on, so switching it off can restore that state.
     */
    private var isMutedBeforeTts = false

    private var vodPlayerListener: VodPlayerListener? = null

    /**
     * Set by onActivityPause so that onActivityResume restarts only playback that the pause
     * stopped.
     */
    private var isActivityPaused = false

    private var mediaRouter: MediaRouter? = null

    /**
     * Gates every tool icon through shouldToolIconVisible.
     */
    private var isPanelVisible = false

    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds only the seek bar ticker, so stopSeekBarProgress can clear it without touching other
     * subscriptions; the init block adds this container to compositeDisposable.
     */
    private val seekBarCompositeDisposable = CompositeDisposable()

    /**
     * English language code given to both caption managers at construction.
     */
    private val defaultLanguage = Locale.ENGLISH.language

    /**
     * When a route's presentation display changes, the cast icon is re-evaluated, and that icon
     * hides while any route has a presentation display.
     */
    private val mediaRouterCallback: MediaRouter.Callback = object : MediaRouter.Callback() {
        override fun onRoutePresentationDisplayChanged(
            router: MediaRouter,
            route: MediaRouter.RouteInfo
        ) {
            super.onRoutePresentationDisplayChanged(router, route)
            Logger.d(TAG, "onRoutePresentationDisplayChanged() called with: router = $router, route = $route")
            updateImageCastVisibility()
        }
    }

    private val playerListener: Player.Listener = object : Player.Listener {

        override fun onCues(cueGroup: CueGroup) {
            super.onCues(cueGroup)
            Logger.d(TAG, "onCues() called with: cueGroup = $cueGroup")
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            Logger.d(TAG, "onPositionDiscontinuity() called with: oldPosition = $oldPosition, newPosition = $newPosition, reason = $reason")
        }

        // Playing shows content, marks the icon as playing and starts the seek bar ticker; any
        // stop, including buffering or a pause, halts the ticker so the bar holds its position.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            Logger.d(TAG, "onIsPlayingChanged() called with: isPlaying = $isPlaying")
            if (isPlaying) {
                baseView.onPlayerContentState()
                setPlaying(true)
                startSeekBarProgress()
            } else {
                stopSeekBarProgress()
            }
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            super.onMediaMetadataChanged(mediaMetadata)
            Logger.d(TAG, "onMediaMetadataChanged() called with: mediaMetadata = $mediaMetadata")
        }

        override fun onMetadata(metadata: Metadata) {
            super.onMetadata(metadata)
            Logger.d(TAG, "onMetadata() called with: metadata = $metadata")
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            super.onPlayWhenReadyChanged(playWhenReady, reason)
            Logger.d(TAG, "onPlayWhenReadyChanged() called with: playWhenReady = $playWhenReady, reason = $reason")
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            Logger.d(TAG, "onPlaybackStateChanged() called with: playbackState = $playbackState")
            when (playbackState) {
                Player.STATE_IDLE -> {
                    // During a retry run the idle report comes from the reload, so the loading
                    // state set by checkAndTryNext is kept instead of being reset.
                    if (nextRetryCount > 0) {
                        return
                    }
                    baseView.onPlayerContentState()
                    setPlaying(false)
                }
                Player.STATE_BUFFERING -> {
                    baseView.onPlayerLoadMoreState()
                    setPlaying(true)
                }
                Player.STATE_READY -> {
                    // Order matters: setMediaInitiated has to come before play(), because play()
                    // checks isMediaInitiated and would otherwise show an error snackbar on the
                    // first ready state.
                    setPlayerQuality()
                    prepareSeekBar()
                    baseView.onPlayerContentState()
                    setMediaInitiated()
                    vodPlayerListener?.onReady()
                    // Clearing the flag first lets play() set it again along with the icon and
                    // loading state; this runs on every READY, not only the first.
                    setPlaying(false)
                    play()
                }
                Player.STATE_ENDED -> {
                    // Treats reaching the end like a failure, so with several URLs the next one is
                    // tried; when a reload starts the content state is left alone.
                    if (checkAndTryNext()) {
                        return
                    }
                    baseView.onPlayerContentState()
                    setPlaying(false)
                }
                else -> baseView.onPlayerContentState()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            Logger.d(TAG, "onPlayerError() called with: error = $error")
            // Connection failures and timeouts go straight to the no-connection message without
            // trying other URLs. Any other code first tries the next URL and returns silently if a
            // reload started, so the error layer appears only once the retry run gives up.
            val errorStringId = when (error.errorCode) {
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> R.string.error_no_connection
                else -> {
                    if (checkAndTryNext()) return
                    R.string.please_try_again
                }
            }
            baseView.onPlayerContentState()
            setErrorLayerVisibility(true, ResourceHelper.getStringById(errorStringId))
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            Logger.d(TAG, "onRenderedFirstFrame() called")
        }

        override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
            super.onSeekBackIncrementChanged(seekBackIncrementMs)
            Logger.d(TAG, "onSeekBackIncrementChanged() called with: seekBackIncrementMs = $seekBackIncrementMs")
        }

        override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
            super.onSeekForwardIncrementChanged(seekForwardIncrementMs)
            Logger.d(TAG, "onSeekForwardIncrementChanged() called with: seekForwardIncrementMs = $seekForwardIncrementMs")
        }

        override fun onSurfaceSizeChanged(width: Int, height: Int) {
            super.onSurfaceSizeChanged(width, height)
            Logger.d(TAG, "onSurfaceSizeChanged() called with: width = $width, height = $height")
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            super.onVideoSizeChanged(videoSize)
            Logger.d(TAG, "onVideoSizeChanged() called with: videoSize = $videoSize")
            val currentVideoWidth = videoSize.width
            val currentVideoHeight = videoSize.height
            // A 1920x1080 video counts as landscape; a square 1080x1080 or a 1080x1920 video does
            // not.
            if (currentVideoWidth > currentVideoHeight) {
                isVideoLandscape = true
            } else { // (currentVideoWidth <= currentVideoHeight)
                isVideoLandscape = false
            }
            // Resizes only when the size differs from the stored one, so repeated reports of the
            // same size, such as the one setPlayerQuality sends on each READY, cause no layout
            // work.
            if (videoWidth == null || currentVideoWidth != videoWidth || videoHeight == null || currentVideoHeight != videoHeight) {
                videoWidth = currentVideoWidth
                videoHeight = currentVideoHeight
                setVideoViewDimensions(currentVideoWidth, currentVideoHeight)
            }
        }

        override fun onVolumeChanged(volume: Float) {
            super.onVolumeChanged(volume)
            Logger.d(TAG, "onVolumeChanged() called with: volume = $volume")
        }
    }

    // view changes & video resize & layout refresh
    private val onLayoutChangeListener = object : View.OnLayoutChangeListener {
        @Synchronized
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            Logger.d(TAG, "onLayoutChange() called with: v = $v, left = $left, top = $top, right = $right, bottom = $bottom, oldLeft = $oldLeft, oldTop = $oldTop, oldRight = $oldRight, oldBottom = $oldBottom")
            // Layout passes that leave the bounds unchanged stop here, which also ends the chain
            // when a resize produces the same bounds as before.
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                return
            }
            val initialWidth = right - left
            val initialHeight = bottom - top
            Logger.d(TAG, "onLayoutChange: On rotation player layout params changed initialWidth: $initialWidth initialHeight: $initialHeight")
            // Posted so the check runs after the current layout pass. It compares the surface's
            // new bounds with the video's pixel size; for example, a 1080x608 surface showing a
            // 1920x1080 video differs, so the surface is fitted to the root again.
            surfaceViewPlayer?.post {
                if (videoWidth == null || videoHeight == null) {
                    return@post
                }
                val currentWidth = videoWidth ?: return@post
                val currentHeight = videoHeight ?: return@post
                if (initialWidth != currentWidth || initialHeight != currentHeight) {
                    Logger.d(TAG, "onLayoutChange: On rotation player layout params changed videoWidth: $currentWidth videoHeight: $currentHeight")
                    setVideoViewDimensions(currentWidth, currentHeight)
                }
            }
        }
    }

    private val surfaceHolderCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Logger.d(TAG, "surfaceChanged() called with: holder = $holder, format = $format, width = $width, height = $height")
        }

        // The player renders only while a surface exists: it is attached on creation and detached
        // on destruction.
        override fun surfaceCreated(holder: SurfaceHolder) {
            Logger.d(TAG, "surfaceCreated() called with: holder = $holder")
            surface = holder.surface
            player?.setVideoSurface(surface)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Logger.d(TAG, "surfaceDestroyed() called with: holder = $holder")
            player?.setVideoSurface(null)
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            Logger.d(TAG, "onSlide() called with: bottomSheet = $bottomSheet, slideOffset = $slideOffset")
            // Caption height and text size follow the sheet as it is dragged, growing toward the
            // expanded state.
            updateCaptionDimensions(slideOffset)
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            Logger.d(TAG, "onStateChanged() called with: bottomSheet = $bottomSheet, newState = $newState")
            // Only reaching the expanded state notifies the view of full-screen captions;
            // collapsing just swaps the arrow state and the label.
            val isExpanded = (newState == BottomSheetBehavior.STATE_EXPANDED)
            imageCcShowMore.isSelected = isExpanded

            textCcShowMore.text = ResourceHelper.getStringById(
                if (isExpanded) {
                    R.string.swipe_to_show_video
                } else {
                    R.string.swipe_to_show_full_captions
                }
            )
            if (isExpanded) {
                baseView.onCaptionFullScreen()
            }
        }
    }

    /**
     * A null disposable fails on the not-null assertion inside the try, so it is only logged and
     * never added.
     */
    @Synchronized
    private fun addDisposable(disposable: Disposable?) {
        try {
            compositeDisposable.add(disposable!!)
        } catch (exception: Exception) {
            Logger.e(TAG, "addDisposable: ", exception)
        }
    }

    @Synchronized
    private fun addDisposableToSeekBarProgress(disposable: Disposable?) {
        try {
            seekBarCompositeDisposable.add(disposable!!)
        } catch (exception: Exception) {
            Logger.e(TAG, "addDisposableToSeekBarProgress: ", exception)
        }
    }

    /**
     * Decides whether a failure or end of media should start a reload, returning true when it did
     * so that callers skip showing content or an error. Each URL after the starting one gets
     * MAX_RETRY_COUNT_PER_URL attempts. The run stops after (size - 1) * MAX_RETRY_COUNT_PER_URL
     * attempts, or when the index wraps back to where the run began. A missing stream item or a
     * list of one URL never retries.
     */
    @Synchronized
    private fun checkAndTryNext(): Boolean {
        Logger.d(TAG, "checkAndTryNext() called nextRetryCount: $nextRetryCount, playIndex: $playIndex")
        val tempStreamItem = streamItem
        val tempUrlArrayList = urlArrayList
        if (tempStreamItem == null) {
            clearRetry()
            return false
        }
        // With 3 URLs the limit is (3 - 1) * 3 = 6 attempts; with 1 URL it is 0.
        val maxRetryCount = (tempUrlArrayList.size - 1) * MAX_RETRY_COUNT_PER_URL
        if (tempUrlArrayList.size <= 1 || nextRetryCount >= maxRetryCount) {
            clearRetry()
            return false
        }
        if (nextRetryCount == 0) {
            // The first failure of a run records where the run started, which the wrap check below
            // compares against.
            setLastIndex(playIndex)
        }
        var nextIndex = playIndex
        // Only every third attempt moves to the next URL. Starting at index 0 of 3 URLs, counts 0
        // and 3 advance the index and counts 1, 2, 4 and 5 reload the same URL. Indexes
        // 1,1,1,2,2,2 are therefore tried, and the seventh failure gives up.
        if (nextRetryCount.mod(MAX_RETRY_COUNT_PER_URL) == 0) {
            baseView.onPlayerContentState()
            nextIndex++
        }
        // Wraps past the end, so index 3 of a 3-URL list becomes 0.
        nextIndex = nextIndex.mod(tempUrlArrayList.size)
        if (nextIndex == lastIndex) {
            clearRetry()
            return false
        }
        setPlayUrlIndex(nextIndex)
        baseView.onPlayerLoadMoreState()
        increaseRetry()
        // The reload goes through applyStreamInfo, which calls loadUrl at the playIndex just set;
        // the stream item is unchanged, so only caption fetching restarts there.
        applyStreamInfo(tempUrlArrayList, tempStreamItem)
        return true
    }

    @Synchronized
    private fun checkMediaInitiated(): Boolean {
        if (isMediaInitiated) {
            return true
        }
        Logger.w(TAG, "checkMediaInitiated: media was not initiated")
        return false
    }

    @Synchronized
    private fun checkToShowWarning(): Boolean {
        if (willShowDialog && !isMuted()) {
            willShowDialog = false
            baseView.showHeadphoneWarningDialog(object : OnAsyncGetter<Unit, Unit> {
                override fun onGet() {
                    super.onGet()
                    executeTtsEnabling(true)
                }
            })
            return true
        }
        return false
    }

    @Synchronized
    private fun clearDisposable() {
        try {
            compositeDisposable.clear()
        } catch (exception: Exception) {
            Logger.e(TAG, "clearDisposable: ", exception)
        }
    }

    @Synchronized
    private fun clearDisposableSeekBarProgress() {
        try {
            seekBarCompositeDisposable.clear()
        } catch (exception: Exception) {
            Logger.e(TAG, "clearDisposableSeekBarProgress: ", exception)
        }
    }

    /**
     * Clears the seek bar ticker first, then the outer container; since the init block added the
     * seek bar container to the outer one, clearing the outer one also disposes it.
     */
    @Synchronized
    private fun clearInstanceDisposable() {
        clearDisposableSeekBarProgress()
        clearDisposable()
    }

    @Synchronized
    private fun clearRetry() {
        nextRetryCount = 0
        setLastIndex(playIndex)
    }

    @Synchronized
    private fun executeTtsEnabling(isEnabled: Boolean) {

        isTtsEnabled = isEnabled
        if (isEnabled) {
            willShowDialog = false
        }
        imageTtsCta.isSelected = isEnabled

        if (isEnabled) {
            // Enabling starts speech-caption fetching and reading on the same clock as the
            // on-screen captions, records the current mute state, then mutes the player.
            captionInteractorSpeak.startCaptionFetching()
            captionInteractorSpeak.startCaptionReading(this::getStreamCaptionPosition, inputMethodSpeak = this::speak)
            setMutedBeforeTts(isMuted())
            setMuted(true)
        } else {
            // Disabling stops reading before fetching and cuts off any speech already playing. The
            // player is unmuted back to the recorded state only if it is still muted, so a user
            // who unmuted by hand during TTS is left as they are.
            captionInteractorSpeak.stopCaptionReading()
            captionInteractorSpeak.stopCaptionFetching()
            textToSpeechInteractor?.stop()
            if (isMuted()) {
                setMuted(isMutedBeforeTts())
            }
        }
    }

    @Synchronized
    private fun increaseRetry() {
        nextRetryCount++
    }

    @Synchronized
    private fun initAudioControlListeners() {

        val isMute = isMuted()
        val onClickListener = View.OnClickListener {
            if (isPlayerReady()) {
                setMuted(!isMuted())
            }
        }
        imageMute.isSelected = isMute
        imageMute.setOnClickListener(onClickListener)
        imageMuteLandscape.isSelected = isMute
        imageMuteLandscape.setOnClickListener(onClickListener)
        imageMuteSheet.isSelected = isMute
        imageMuteSheet.setOnClickListener(onClickListener)
    }

    @Synchronized
    private fun initCaption(context: Context, streamItem: StreamItem, inputBaseView: VodPlayerView) {

        setCaptionPlayerView(inputBaseView)
        setCaptionStreamItem(streamItem)
        setCaptionLanguage(CaptionManager.getCaptionLanguageVisibleName(context))
    }

    @Synchronized
    private fun initCaptionLayout(rootView: View) {

        viewCcCtaRoot = rootView.requireViewById(R.id.frame_cc_cta_root)
        viewCcCtaNest = rootView.requireViewById(R.id.linear_cc_cta_nest)
        imageCcCta = rootView.requireViewById(R.id.image_cc_show)

        viewCcCtaNestLandscape = rootView.requireViewById(R.id.linear_cc_cta_nest_landscape)
        imageCcCtaLandscape = rootView.requireViewById(R.id.image_cc_show_landscape)

        bottomSheetCaption = rootView.requireViewById(R.id.bottom_sheet)

        imageCcShowMore = rootView.requireViewById(R.id.image_cc_show_more)
        textCcShowMore = rootView.requireViewById(R.id.text_cc_show_more)
        textCc = rootView.requireViewById(R.id.text_cc)
        textCcLandscape = rootView.requireViewById(R.id.text_cc_landscape)

        // Also empties the caption buffer, so a repeated initPlayer starts without old text.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetCaption)
        subtitleStringBuilder.clear()

        // Removing before adding keeps exactly one copy of the callback registered when initPlayer
        // runs more than once.
        bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
    }

    @Synchronized
    private fun initCaptionListeners() {

        val listener = View.OnClickListener {
            if (isPlayerReady()) {
                val willBecomeVisible = !(isCaptionVisible())
                setCaptionVisibility(willBecomeVisible)
                baseView.onCaptionButtonClick(willBecomeVisible)
            }
        }
        imageCcCta.isSelected = isCaptionVisible()
        imageCcCta.setOnClickListener(listener)
        imageCcCtaLandscape.isSelected = isCaptionVisible()
        imageCcCtaLandscape.setOnClickListener(listener)
    }

    @Synchronized
    private fun initCaptionPeekHeight(videoHeight: Int) {
        val panelHeight = relativePlayerRoot.height - (videoHeight + viewCcCtaRoot.height)
        bottomSheetBehavior.setPeekHeight(panelHeight)
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        updateCaptionDimensions()
    }

    @Synchronized
    private fun initCastLayout(context: Context, rootView: View) {
        mediaRouter = MediaRouter.getInstance(context)
        mediaRouter?.addCallback(
            MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .build(),
            mediaRouterCallback
        )
        imageCast = rootView.requireViewById(R.id.image_cast)
    }

    @Synchronized
    private fun initCastListeners(context: Context) {
        imageCast.setOnClickListener {
            if (isPlayerReady()) {
                openWiFiDisplay(context)
            }
        }
    }

    @Synchronized
    private fun initPlayPauseListeners() {
        imagePlayPause.setOnClickListener {
            if (isPlayerReady()) {
                if (isPlaying) {
                    pause()
                } else {
                    play()
                }
            }
        }
    }

    @Synchronized
    private fun initSeekBarLayout(rootView: View) {

        relativeSeekBar = rootView.requireViewById(R.id.relative_seekbar)
        textProgress = rootView.requireViewById(R.id.text_progress)
        textDuration = rootView.requireViewById(R.id.text_duration)

        seekBar = rootView.requireViewById(R.id.seekbar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                Logger.d(TAG, "onProgressChanged() called with: seekBar = $seekBar, progress = $progress, fromUser = $fromUser")
                // Only drags by the user seek: progress set by updateSeekBar reports fromUser
                // false and causes no seek. Progress 90 seeks to 90,000 ms, and the label is
                // updated with that exact value instead of the offset clock.
                if (fromUser) {
                    val progressMs = progress * 1000L
                    player?.let {
                        it.seekTo(progressMs)
                        updateSeekBar(progressMs)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                Logger.d(TAG, "onStartTrackingTouch() called with: seekBar = $seekBar")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                Logger.d(TAG, "onStopTrackingTouch() called with: seekBar = $seekBar")
            }
        })
    }

    @Synchronized
    private fun initSettingsLayout(rootView: View) {
        viewSettingsRoot = rootView.requireViewById(R.id.relative_cc_settings_root)
    }

    @Synchronized
    private fun initTouchClickListeners() {
        viewTouchClick.setOnClickListener {
            setTouchToolsPanelVisibility(!isTouchPanelVisible())
        }
    }

    @Synchronized
    private fun initTts(context: Context, streamItem: StreamItem, inputBaseView: VodPlayerView) {

        setTtsPlayerView(inputBaseView)
        setTtsStreamItem(streamItem)

        textToSpeechInteractor = TextToSpeechManager().apply {
            init(context)
        }
        setTtsLanguage(CaptionManager.getTtsLanguageVisibleName(context))
    }

    @Synchronized
    private fun initTtsLayout(rootView: View) {

        viewTtsRoot = rootView.requireViewById(R.id.relative_cc_tts_root)
        imageTtsCta = rootView.requireViewById(R.id.image_cc_tts)
    }

    @Synchronized
    private fun initTtsListeners() {
        imageTtsCta.isSelected = isTtsEnabled()
        imageTtsCta.setOnClickListener {
            if (isPlayerReady()) {
                setTtsEnabled(!isTtsEnabled())
            }
        }
    }

    @Synchronized
    private fun isMediaCasting(): Boolean {
        mediaRouter?.routes?.forEach { route ->
            try {
                if (route.presentationDisplayId > -1) {
                    return true
                }
            } catch (exception: Exception) {
                Logger.e(TAG, "isMediaCasting: ", exception)
            }
        }
        return false
    }

    @Synchronized
    private fun isMutedBeforeTts(): Boolean {
        return isMutedBeforeTts
    }

    @Synchronized
    private fun loadUrl(inputUrlArrayList: ArrayList<String> = urlArrayList, index: Int = 0) {
        Logger.d(TAG, "loadUrl() called with: inputUrlArrayList = $inputUrlArrayList, index = $index")
        val tempPlayUrlArrayList = ArrayList(inputUrlArrayList)
        urlArrayList = tempPlayUrlArrayList
        if (ListUtils.isNotEmpty(tempPlayUrlArrayList)) {
            val nextIndex = index.mod(tempPlayUrlArrayList.size)
            setPlayUrlIndex(nextIndex)
            player?.let {
                baseView.onPlayerLoadMoreState()
                val nextPlayUrl = tempPlayUrlArrayList[nextIndex]
                Logger.d(TAG, "loadUrl() called with: nextIndex = $nextIndex nextPlayUrl: $nextPlayUrl")
                val mediaItem = MediaItem.fromUri(Uri.parse(nextPlayUrl))
                it.setMediaItem(mediaItem)
                it.setRepeatMode(Player.REPEAT_MODE_ALL)
                prepare(it)
                return
            }
        }
        Logger.w(TAG, "loadUrl() is not successful inputUrlArrayList = $inputUrlArrayList and index: $index")
        baseView.onPlayerContentState()
        baseView.showSnackbarError(R.string.please_try_again)
    }

    @Synchronized
    private fun openWiFiDisplay(context: Context) {
        try {
            ContextCompat.startActivity(context, Intent("android.settings.WIFI_DISPLAY_SETTINGS"), null)
        } catch (exception: Exception) {
            Logger.e(TAG, "openWiFiDisplay: ", exception)
            try {
                ContextCompat.startActivity(context, Intent("android.settings.CAST_SETTINGS"), null)
            } catch (exception: Exception) {
                Logger.e(TAG, "openWiFiDisplay: ", exception)
                Toast.makeText(context, "Device not supported", Toast.LENGTH_LONG).show()
            }
        }
    }

    @Synchronized
    private fun prepare(player: ExoPlayer?) {
        player?.prepare()
    }

    @Synchronized
    private fun prepareSeekBar() {
        player?.let {
            setSeekBarPanelVisibility(true)
            val durationMs = it.getDuration()
            seekBar.max = (durationMs / 1000L).toInt()
            val hasHours = (durationMs / (1000L * 60 * 60)) > 0L
            textDuration.text = DateHelper.formatDuration(durationMs, hasHours, true, true)
            textDuration.requestLayout()
            updateSeekBar()
        }
    }

    @Synchronized
    private fun setCaptionPlayerView(inputBaseView: VodPlayerView) {
        captionInteractor.setPlayerView(inputBaseView)
    }

    @Synchronized
    private fun setCaptionStartOffsetValid(isValid: Boolean) {
        captionInteractor.setStartOffsetValid(isValid)
        captionInteractorSpeak.setStartOffsetValid(isValid)
    }

    @Synchronized
    private fun setCaptionStreamItem(streamItem: StreamItem) {
        captionInteractor.setStreamItem(streamItem)
    }

    private fun setErrorLayerVisibility(isVisible: Boolean, errorMessage: String = "") {

        textErrorMessage.text = errorMessage
        viewErrorLayer.visibility = if (isVisible) View.VISIBLE else View.GONE
        setImageRefreshButtonAndErrorMessageVisibility(isVisible)
        imageRefresh.setOnClickListener {
            baseView.onPlayerLoadMoreState()
            setImageRefreshButtonAndErrorMessageVisibility(false)
            baseView.fetchStreamInfo()
        }
        setTouchToolsPanelVisibility(!isVisible)
    }

    @Synchronized
    private fun setImageCastVisibility(isVisible: Boolean) {
        ViewUtils.setVisible(imageCast, shouldToolIconVisible(isVisible) && !isMediaCasting())
    }

    @Synchronized
    private fun setImageMuteVisibility(isVisible: Boolean) {
        val visibility = shouldToolIconVisible(isVisible) &&
                (baseView.isDevicePortrait() || !isCaptionFeatureActive())
        ViewUtils.setVisible(imageMute, visibility)
    }

    @Synchronized
    private fun setImagePlay(isPlaying: Boolean) {
        imagePlayPause.setImageResource(
            if (isPlaying) R.drawable.ic_player_pause else R.drawable.ic_player_play
        )
    }

    private fun setImageRefreshButtonAndErrorMessageVisibility(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        imageRefresh.visibility = visibility
        textErrorMessage.visibility = visibility
    }

    @Synchronized
    private fun setLastIndex(lastIndex: Int) {
        this.lastIndex = lastIndex
    }

    @Synchronized
    private fun setMediaInitiated() {
        Logger.d(TAG, "setMediaInitiated() called peekHeight")
        isMediaInitiated = true
        setErrorLayerVisibility(false)
        clearRetry()
    }

    @Synchronized
    private fun setMutedBeforeTts(isMuted: Boolean) {
        isMutedBeforeTts = isMuted
    }

    @Synchronized
    private fun setPlayUrlIndex(index: Int) {
        playIndex = index
    }

    @Synchronized
    private fun setPlayerQuality() {
        player?.let {
            it.getVideoFormat()?.let { format: Format ->
                playerListener.onVideoSizeChanged(
                    VideoSize(format.width, format.height)
                )
            }
        }
    }

    @Synchronized
    private fun setPlaying(isPlaying: Boolean) {
        Logger.d(TAG, "setPlaying() called with: isPlaying = $isPlaying")
        this.isPlaying = isPlaying
        setImagePlay(isPlaying)
    }

    @Synchronized
    private fun setSeekBarPanelVisibility(isVisible: Boolean) {
        Logger.d(TAG, "setSeekBarPanelVisibility() called with: isVisible = $isVisible")
        ViewUtils.setVisible(relativeSeekBar, shouldToolIconVisible(isVisible) && isVisible)
    }

    private fun setTouchToolsPanelVisibility(willBeVisible: Boolean) {
        // The panel flag is set before the icons because each icon helper checks
        // isTouchPanelVisible; in the other order the icons would stay hidden. A request to show
        // the panel before the player is ready takes the hide branch.
        if (willBeVisible && isPlayerReady()) {
            setTouchPanelVisibility(true)
            setImagePlay(isPlaying())
            setImagePlayButtonVisibility(true)
            setImageMuteVisibility(true)
            setImageCastVisibility(true)
            setSeekBarPanelVisibility(true)
        } else {
            setTouchPanelVisibility(false)
            setImagePlayButtonVisibility(false)
            setImageMuteVisibility(false)
            setImageCastVisibility(false)
            setSeekBarPanelVisibility(false)
        }
    }

    @Synchronized
    private fun setTtsPlayerView(inputBaseView: VodPlayerView) {
        captionInteractorSpeak.setPlayerView(inputBaseView)
    }

    @Synchronized
    private fun setTtsStreamItem(streamItem: StreamItem) {
        captionInteractorSpeak.setStreamItem(streamItem)
    }

    @Synchronized
    private fun setVideoViewDimensions(width: Int, height: Int) {
        surfaceViewPlayer?.let {
            ViewUtils.resizeToFit(it, width, height, relativePlayerRoot)
            it.requestLayout()
            viewTouchClick.requestLayout()
            initCaptionPeekHeight(it.height)
        }
    }

    @Synchronized
    private fun shouldToolIconVisible(isVisible: Boolean) = isVisible && isTouchPanelVisible()

    @Synchronized
    internal fun speak(inputText: String?) {
        if (inputText == null || !TextUtilsFrame.isNotEmpty(inputText)) {
            return
        }
        textToSpeechInteractor?.let {
            if (isTtsEnabled()) {
                it.speak(inputText)
            }
        }
    }

    @Synchronized
    private fun startSeekBarProgress() {
        stopSeekBarProgress()
        val disposable: Disposable = Observable.interval(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeWith(
            object : DisposableObserver<Long>() {
                override fun onNext(tick: Long) {
                    Logger.d(TAG, "onNext() called with: tick = $tick")
                    updateSeekBar()
                }

                override fun onComplete() {
                    Logger.d(TAG, "onComplete() called")
                }

                override fun onError(e: Throwable) {
                    Logger.e(TAG, "onError: ", e)
                }
            }
        )
        addDisposableToSeekBarProgress(disposable)
    }

    @Synchronized
    private fun stopSeekBarProgress() {
        clearDisposableSeekBarProgress()
    }

    @Synchronized
    internal fun updateCaption(inputText: String?) {
        if (inputText != null && TextUtilsFrame.isNotEmpty(inputText)) {
            subtitleStringBuilder.clear()
            subtitleStringBuilder.append(inputText)
            TextUtilsFrame.setText(textCc, subtitleStringBuilder.toString())
            TextUtilsFrame.setText(
                textCcLandscape,
                CaptionManager.splitAndGetLastTwoCaption(inputText, 2)
            )
        } else {
            TextUtilsFrame.setText(textCc, "")
            TextUtilsFrame.setText(textCcLandscape, "")
        }
    }

    @Synchronized
    private fun updateCaptionDimensions(slideOffset: Float = 0f) {
        Logger.d(TAG, "updateCaptionDimensions() called with: slideOffset = $slideOffset")
        val expectedOffset = 1 + slideOffset * 0.6f
        val expectedHeight = bottomSheetBehavior.getPeekHeight() * expectedOffset
        val captionLayoutParams = textCc.layoutParams
        captionLayoutParams.height = expectedHeight.toInt()
        textCc.layoutParams = captionLayoutParams
        val expectedCaptionTextSize = ccTextSize * expectedOffset
        textCc.setTextSize(TypedValue.COMPLEX_UNIT_PX, expectedCaptionTextSize)
    }

    @Synchronized
    private fun updateImageCastVisibility() {
        setImageCastVisibility(isPlayerReady())
    }

    @Synchronized
    private fun updateRelativePlayerLayout(isDevicePortrait: Boolean, isCaptionVisible: Boolean) {
        surfaceViewPlayer?.let {
            val layoutParams = it.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                if (!isDevicePortrait && !isCaptionVisible) {
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                } else {
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                it.layoutParams = layoutParams

                if (isPlayerReady()) {
                    relativePlayerRoot.requestLayout()
                    if (videoWidth != null && videoHeight != null) {
                        videoWidth?.let { width ->
                            videoHeight?.let { height ->
                                setVideoViewDimensions(width, height)
                            }
                        }
                    }
                }
            }
        }
    }

    @Synchronized
    private fun updateSeekBar(inputProgress: Long? = null) {
        val progressMs = inputProgress ?: getStreamCaptionPosition()
        Logger.d(TAG, "updateSeekBar() called with: inputProgress = $inputProgress progressMs = $progressMs")
        seekBar.progress = (progressMs / 1000L).toInt()
        player?.let {
            val hasHours = (it.getDuration() / (1000L * 60 * 60)) > 0L
            textProgress.text = DateHelper.formatDuration(progressMs, hasHours, true, true)
            textProgress.requestLayout()
        }
    }

    @Synchronized
    private fun updateSeekBarLayout(isDevicePortrait: Boolean) {
        Logger.d(TAG, "updateSeekBarLayout() called with: isDevicePortrait = $isDevicePortrait")
        val isCcNestActive = isCaptionFeatureActive()
        if (isCcNestActive && !isDevicePortrait && !isCaptionVisible()) {
            relativePlayerRoot.post {
                surfaceViewPlayer?.let { safeSurfaceViewPlayer ->
                    safeSurfaceViewPlayer.post {
                        viewCcCtaNestLandscape.post {
                            try {
                                var minusFactor = relativePlayerRoot.measuredWidth -
                                        safeSurfaceViewPlayer.measuredWidth
                                minusFactor /= 2

                                val addFactor = viewCcCtaNestLandscape.measuredWidth +
                                        ResourceHelper.getDimenById(R.dimen.space_between_content_areas)
                                val paddingEnd = addFactor - minusFactor
                                relativeSeekBar.setPadding(
                                    0,
                                    relativeSeekBar.paddingTop,
                                    paddingEnd,
                                    relativeSeekBar.paddingBottom
                                )

                            } catch (exception: Exception) {
                                Logger.e(TAG, "updateSeekBarLayout: ", exception)
                            }
                        }
                    }
                }
            }
        } else {
            relativeSeekBar.setPadding(
                0,
                relativeSeekBar.paddingTop,
                0,
                relativeSeekBar.paddingBottom
            )
        }
    }

    @Synchronized
    override fun applyStreamInfo(inputUrlArrayList: ArrayList<String>, inputStreamItem: StreamItem) {
        var isUpdated = false
        if (ListUtils.isNotEmpty(inputUrlArrayList)) {
            loadUrl(inputUrlArrayList, playIndex)
            isUpdated = true
        }
        if (inputStreamItem != streamItem) {
            setCaptionStreamItem(inputStreamItem)
            setTtsStreamItem(inputStreamItem)
            streamItem = inputStreamItem
            isUpdated = true
        }
        if (isUpdated) {
            if (isCaptionVisible()) {
                captionInteractor.startCaptionFetching()
            }
            if (isTtsEnabled()) {
                captionInteractorSpeak.startCaptionFetching()
            }
        }
    }

    @Synchronized
    fun getStreamCaptionPosition(): Long {
        return (player?.getCurrentPosition() ?: 0L) + playerPositionOffset
    }

    @Synchronized
    override fun initPlayer(builder: Builder) {
        val context: Context? = builder.context
        val inputBaseView: VodPlayerView? = builder.inputBaseView
        val rootView: View? = builder.rootView
        val inputUrlArrayList: ArrayList<String> = builder.urlArrayList
        val inputStreamItem: StreamItem? = builder.streamItem
        val willStartTts: Boolean = builder.willStartTts ?: false
        // Every builder field except the listener and the TTS flag is required, including a
        // non-empty URL list; a missing one ends setup with an error.
        if (context == null
            || inputBaseView == null
            || rootView == null
            || !ListUtils.isNotEmpty(inputUrlArrayList)
            || inputStreamItem == null
        ) {
            Logger.w(TAG, "initPlayer() is not successful")
            baseView.showSnackbarError(R.string.please_try_again)
            return
        }
        baseView = inputBaseView
        relativePlayerRoot = rootView.requireViewById(R.id.relative_player_root)
        surfaceViewPlayer = rootView.findViewById(R.id.surfaceView_vod_player)
        viewTouchClick = rootView.requireViewById(R.id.view_touch_click)

        imagePlayPause = rootView.requireViewById(R.id.image_play_pause)
        viewErrorLayer = rootView.requireViewById(R.id.frame_error_layer)
        imageRefresh = rootView.requireViewById(R.id.image_refresh)
        textErrorMessage = rootView.requireViewById(R.id.text_player_error)
        imageMute = rootView.requireViewById(R.id.image_mute)
        imageMuteLandscape = rootView.requireViewById(R.id.image_mute_landscape)
        imageMuteSheet = rootView.requireViewById(R.id.image_mute_sheet)

        initCaptionLayout(rootView)
        initTtsLayout(rootView)
        initSettingsLayout(rootView)
        initCastLayout(context, rootView)
        initSeekBarLayout(rootView)

        initCaption(context, inputStreamItem, baseView)
        initTts(context, inputStreamItem, baseView)
        streamItem = inputStreamItem

        vodPlayerListener = builder.vodPlayerListener

        player = ExoPlayer.Builder(context).build()
        val tempPlayer = player ?: run {
            Logger.w(TAG, "initPlayer() is not successful")
            baseView.showSnackbarError(R.string.please_try_again)
            return
        }
        tempPlayer.addListener(playerListener)

        // Runs after the player is built because enabling speech mutes the player through
        // setMuted, which does nothing without a player.
        if (willStartTts) {
            setCaptionVisibility(true)
            executeTtsEnabling(true)
        }

        surfaceViewPlayer?.addOnLayoutChangeListener(onLayoutChangeListener)
        surfaceViewPlayer?.holder?.addCallback(surfaceHolderCallback)

        setCaptionStartOffsetValid(true)

        // Loads from index 0; playback begins when the READY callback calls play().
        loadUrl(inputUrlArrayList)

        initTouchClickListeners()
        initPlayPauseListeners()
        initCaptionListeners()
        initTtsListeners()
        initAudioControlListeners()
        initCastListeners(context)
    }

    @Synchronized
    override fun isCaptionFeatureActive(): Boolean {
        return isCaptionFeatureActive
    }

    @Synchronized
    override fun isCaptionVisible(): Boolean {
        return isCaptionVisible
    }

    @Synchronized
    override fun isMuted(): Boolean {
        return player?.getVolume()?.let { it <= 0 } ?: false
    }

    @Synchronized
    override fun isPlayerReady(): Boolean {
        return checkMediaInitiated()
    }

    @Synchronized
    override fun isPlaying(): Boolean {
        return isPlaying
    }

    @Synchronized
    override fun isSettingsActive(): Boolean {
        return isSettingsActive
    }

    @Synchronized
    override fun isTouchPanelVisible(): Boolean {
        return isPanelVisible
    }

    @Synchronized
    override fun isTtsEnabled(): Boolean {
        return isTtsEnabled
    }

    @Synchronized
    override fun isTtsFeatureActive(): Boolean {
        return isTtsFeatureActive
    }

    override fun isVideoLandscape(): Boolean {
        return isVideoLandscape
    }

    @Synchronized
    override fun onActivityDestroy() {

        videoWidth = null
        videoHeight = null

        mediaRouter?.removeCallback(mediaRouterCallback)

        clearInstanceDisposable()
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
    }

    @Synchronized
    override fun onActivityPause() {
        isActivityPaused = true
        pause()
    }

    @Synchronized
    override fun onActivityResume() {
        if (isActivityPaused) {
            isActivityPaused = false
            play()
        }
    }

    @Synchronized
    override fun pause() {
        Logger.d(TAG, "pause() called")
        if (checkMediaInitiated()) {
            player?.let {
                setPlaying(false)
                baseView.onPlayerContentState()
                it.pause()
                return
            }
        }
        Logger.w(TAG, "pause() is not successful")
        baseView.showSnackbarError(R.string.please_try_again)
    }

    @Synchronized
    override fun play() {
        Logger.d(TAG, "play() called")
        if (checkMediaInitiated()) {
            player?.let {
                // seek to default position if the player played before
                if (it.getPlaybackState() == Player.STATE_ENDED) {
                    it.seekTo(0)
                    return
                }
                setPlaying(true)
                baseView.onPlayerLoadMoreState()
                it.play()
                return
            }
        }
        Logger.w(TAG, "play() is not successful")
        baseView.showSnackbarError(R.string.please_try_again)
    }

    @Synchronized
    override fun setCaptionFeatureActive(isActive: Boolean) {
        isCaptionFeatureActive = isActive
        if (isActive) {
            ViewUtils.setVisible(viewCcCtaNest, true)
            updateCaptionView()
        } else {
            ViewUtils.setVisible(viewCcCtaNest, false)
            setCaptionVisibility(false)
        }
    }

    @Synchronized
    override fun setCaptionLanguage(languageVisibleName: String) {
        captionLanguageVisibleName = languageVisibleName
        subtitleStringBuilder.clear()
        updateCaption("")
        val languageKey = LocaleManager.getLanguageKey(languageVisibleName)
        captionInteractor.setLanguageKey(languageKey)
        if (isCaptionVisible()) {
            captionInteractor.startCaptionFetching()
        }
    }

    @Synchronized
    override fun setCaptionVisibility(isVisible: Boolean) {
        isCaptionVisible = isVisible
        updateCaptionView()
        if (isVisible) {
            captionInteractor.startCaptionFetching()
            captionInteractor.startCaptionReading(this::getStreamCaptionPosition, this::updateCaption)
        } else {
            captionInteractor.stopCaptionReading()
            captionInteractor.stopCaptionFetching()
        }
    }

    @Synchronized
    override fun setImagePlayButtonVisibility(isVisible: Boolean) {
        val visibility = shouldToolIconVisible(isVisible) && baseView.getViewState() != 3
        ViewUtils.setVisible(imagePlayPause, visibility)
    }

    @Synchronized
    override fun setMuted(isMuted: Boolean) {
        player?.let {
            it.setVolume(if (isMuted) 0f else 1f)
            imageMute.isSelected = isMuted
            imageMuteLandscape.isSelected = isMuted
            imageMuteSheet.isSelected = isMuted
        }
    }

    @Synchronized
    override fun setSettingsActive(isActive: Boolean) {
        isSettingsActive = isActive
        updateSettingsCta()
    }

    @Synchronized
    override fun setTouchPanelVisibility(isVisible: Boolean) {
        isPanelVisible = isVisible
    }

    @Synchronized
    override fun setTtsEnabled(isEnabled: Boolean) {
        executeTtsEnabling(isEnabled)
    }

    @Synchronized
    override fun setTtsFeatureActive(isActive: Boolean) {
        isTtsFeatureActive = isActive
        updateTtsCta()
    }

    @Synchronized
    override fun setTtsLanguage(languageVisibleName: String) {
        ttsLanguageVisibleName = languageVisibleName
        textToSpeechInteractor?.stop()
        val languageKey = LocaleManager.getLanguageKey(languageVisibleName)
        textToSpeechInteractor?.setLanguage(LocaleManager.getLocaleFromString(languageKey))
        captionInteractorSpeak.setLanguageKey(languageKey)
        if (isTtsEnabled()) {
            captionInteractorSpeak.startCaptionFetching()
        }
    }

    @Synchronized
    override fun setViewInteractor(inputView: VodPlayerView?) {
        inputView?.let {
            baseView = it
        }
    }

    @Synchronized
    private fun updateCaptionView() {
        updateCaptionView(baseView.isDevicePortrait())
    }

    private fun updateSettingsCta() {
        updateSettingsCta(baseView.isDevicePortrait())
    }

    @Synchronized
    private fun updateTtsCta() {
        updateTtsCta(baseView.isDevicePortrait())
    }

    @Synchronized
    override fun updateSettingsCta(isDevicePortrait: Boolean) {
        ViewUtils.setVisible(viewSettingsRoot, isSettingsActive() && isDevicePortrait)
    }

    @Synchronized
    override fun updateCaptionView(isDevicePortrait: Boolean) {
        val isCcVisible = isCaptionVisible()
        imageCcCta.isSelected = isCcVisible
        imageCcCtaLandscape.isSelected = isCcVisible
        val isCcFeatureActive = isCaptionFeatureActive()
        if (isDevicePortrait) {
            ViewUtils.setVisible(viewCcCtaNestLandscape, false)
            ViewUtils.setVisible(textCcLandscape, false)

            ViewUtils.setVisible(viewCcCtaNest, isCcFeatureActive)
            setImageMuteVisibility(true)

            // sheet is visible when caption enabled
            ViewUtils.setVisible(bottomSheetCaption, isCcVisible)
        } else {
            ViewUtils.setVisible(viewCcCtaNest, false)
            ViewUtils.setVisible(bottomSheetCaption, false)

            setImageMuteVisibility(!isCcFeatureActive)

            ViewUtils.setVisible(viewCcCtaNestLandscape, isCcFeatureActive)
            ViewUtils.setVisible(textCcLandscape, isCcVisible)

            if (isCcVisible) textCcLandscape.requestLayout()
        }
        updateRelativePlayerLayout(isDevicePortrait, isCcVisible)

        updateImageCastVisibility()
        updateSeekBarLayout(isDevicePortrait)
    }

    @Synchronized
    override fun updateTtsCta(isDevicePortrait: Boolean) {
        ViewUtils.setVisible(viewTtsRoot, isTtsFeatureActive() && isDevicePortrait)
    }

    interface VodPlayerListener {
        /**
         * Called on every READY state, not only the first.
         */
        fun onReady()
    }

    /**
     * Collects initPlayer's inputs; build returns the same builder, which initPlayer then reads.
     */
    class Builder {

        internal var context: Context? = null
        internal var inputBaseView: VodPlayerView? = null
        internal var rootView: View? = null
        internal var urlArrayList: ArrayList<String> = ArrayList<String>()
        internal var streamItem: StreamItem? = null
        internal var willStartTts: Boolean? = null
        internal var vodPlayerListener: VodPlayerListener? = null

        fun build(): Builder {
            return this
        }

        fun context(context: Context): Builder {
            this.context = context
            return this
        }

        fun inputBaseView(inputBaseView: VodPlayerView): Builder {
            this.inputBaseView = inputBaseView
            return this
        }

        fun rootView(rootView: View): Builder {
            this.rootView = rootView
            return this
        }

        fun streamItem(streamItem: StreamItem): Builder {
            this.streamItem = streamItem
            return this
        }

        /**
         * A null list leaves the previous one in place; otherwise the contents are copied in, so
         * the caller's list is not kept.
         */
        fun urlArrayList(urlArrayList: ArrayList<String>?): Builder {
            urlArrayList?.let {
                this.urlArrayList.clear()
                this.urlArrayList.addAll(it)
            }
            return this
        }

        fun vodPlayerListener(vodPlayerListener: VodPlayerListener?): Builder {
            this.vodPlayerListener = vodPlayerListener
            return this
        }

        /**
         * Null is treated as false by initPlayer.
         */
        fun willStartTts(willStartTts: Boolean?): Builder {
            this.willStartTts = willStartTts
            return this
        }
    }

    companion object {
        private const val TAG = "VodPlayerManager"

        // retries per url before moving on to the next one
        private const val MAX_RETRY_COUNT_PER_URL = 3

        /**
         * Only way to create an instance, since the constructor is private.
         */
        fun createInstance(vodServiceSingle: Single<VodService>): VodPlayerInteractor {
            return VodPlayerManager(vodServiceSingle)
        }
    }

    init {
        // Two separate caption managers with the same default language and service: one feeds the
        // screen, the other feeds speech.
        captionInteractor = CaptionManager(
            defaultLanguage,
            false,
            vodServiceSingle = vodServiceSingle
        )
        captionInteractorSpeak = CaptionManager(
            defaultLanguage,
            false,
            vodServiceSingle = vodServiceSingle
        )
        // Puts the seek bar container inside the general one, so clearing the general one also
        // disposes the seek bar ticker.
        addDisposable(seekBarCompositeDisposable)
    }
}
