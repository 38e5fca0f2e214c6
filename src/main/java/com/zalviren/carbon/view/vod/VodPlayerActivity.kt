/*
 * Runs a full-screen video-on-demand player screen. It reads the stream caller and stream id from
 * the launch intent and injects its dependencies through a cached subcomponent. It then registers
 * itself with the player interactor and starts the presenter flow. When `initPlayer` receives a
 * `StreamHolder`, the attendee item and stream item are cached and the primary and secondary URLs
 * are handed to a `VodPlayerManager`. The readiness callback, the public `updateToolsView` and
 * orientation changes all redraw the toolbar, title and feature flags. Caption and TTS callbacks
 * go to the interactor, and caption actions are also sent to telemetry.
 */
package com.zalviren.carbon.view.vod

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.TextView

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerModule
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerSubComponent
import com.zalviren.carbon.model.amazon.StreamHolder
import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.provider.enums.PlayerLanguagePickerType
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.manager.vodplayer.VodPlayerInteractor
import com.zalviren.carbon.provider.manager.vodplayer.VodPlayerManager
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListFragment
import com.zalviren.carbon.view.home.HomeActivity
import com.drarerex.frame.model.VariableHolder
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.utils.ViewUtils
import com.drarerex.frame.provider.utils.WindowHelper
import com.drarerex.frame.provider.widget.OnAsyncGetter
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.activity.BaseActivity
import com.drarerex.frame.view.fragment.BaseFragment
import com.drarerex.frame.view.helper.MultiStateFrameLayout

import javax.inject.Inject

/**
 * Serves as both the activity view and the player view, so the presenter and the interactor call
 * back into this same instance.
 */
open class VodPlayerActivity : BaseActivity<VodPlayerActivityView, VodPlayerActivityPresenter>(),
        VodPlayerActivityView, VodPlayerView {
    /**
     * Serves both as the multi-state progress layout and as the root view given to the player
     * manager.
     */
    @BindView(R.id.frame_layout_progress)
    protected lateinit var msflVodPlayer: MultiStateFrameLayout

    @BindView(R.id.surface_view_player)
    protected lateinit var surfaceViewPlayer: SurfaceView

    @BindView(R.id.text_title)
    protected lateinit var textTitle: TextView

    @BindView(R.id.view_player_toolbar)
    protected lateinit var viewPlayerToolbar: View

    @BindView(R.id.image_back)
    protected lateinit var imageBack: View

    @BindView(R.id.image_cc_settings)
    protected lateinit var imageCcSettings: View

    /**
     * Returned from `initPresenter`; being lateinit, reading it before `initDagger` has injected
     * it throws.
     */
    @Inject
    protected lateinit var presenterVodPlayer: VodPlayerActivityPresenter

    @Inject
    protected lateinit var telemetry: CarbonTelemetryListener

    @Inject
    protected lateinit var vodPlayerInteractor: VodPlayerInteractor

    /**
     * Non-null only while the caption language fragment is shown; `onBackPress` uses it to choose
     * between closing that fragment and the default back action.
     */
    private var addedFragment: BaseFragment<*, *>? = null
    private var attendeeInteractionItem: AttendeeInteractionItem? = null
    /**
     * Taken from extras with -1 when the key is missing, and restored by `willSaveVariables`.
     */
    private var streamCaller: Int? = null
    private var streamId: Long? = null
    private var streamItem: StreamItem? = null
    /**
     * Built on first use by `getVodPlayerSubComponent` and then reused, so the activity and the
     * language fragment share one instance.
     */
    private var vodPlayerSubComponent: VodPlayerSubComponent? = null
    /**
     * Read from extras with a default of false; it is not among the saved variables.
     */
    private var willStartTts: Boolean? = null

    override fun initBaseView(): VodPlayerActivityView {
        return this
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_vod_player
    }

    override fun initMultiStateLayout(): MultiStateFrameLayout? {
        return msflVodPlayer.apply {
            setProgressBarColorResId(R.color.white)
        }
    }

    override fun initPresenter(): VodPlayerActivityPresenter? {
        return presenterVodPlayer
    }

    override fun initExtras(extras: Bundle) {
        super.initExtras(extras)
        // Extras missing from the intent fall back to -1 here. A value written by the Builder
        // under the same key is read back as is.
        streamCaller = extras.getInt("streamCaller", -1)
        streamId = extras.getLong("streamItemId", -1)
        willStartTts = extras.getBoolean("willStartTts", false)
    }

    override fun initDagger() {
        super.initDagger()
        // Injection fills the lateinit fields above, so it must run before any of them is read.
        getVodPlayerSubComponent().inject(this)
    }

    /**
     * The stream data is cached before the URLs are built, so the later `onReady` redraw finds the
     * title and flags. The player is created only when the URL list passes the `ListUtils.n` check
     * and the stream item is non-null. Otherwise the URL is logged and a retry snackbar is shown,
     * and no player is built.
     */
    override fun initPlayer(streamHolder: StreamHolder) {
        // Set stream data at first
        setStreamData(streamHolder.attendeeInteractionItem, streamHolder.streamItem)
        // Prepare URLs for player
        val urlArrayList = prepareUrlArrayList(streamHolder.streamItem)
        // Init player here
        if (ListUtils.n(urlArrayList) && null != streamHolder.streamItem) {
            Logger.a(TAG, "initPlayer: called and url array list is not empty")
            vodPlayerInteractor.initPlayer(VodPlayerManager.Builder()
                    .context(this@VodPlayerActivity)
                    .inputBaseView(this@VodPlayerActivity)
                    .rootView(msflVodPlayer)
                    .urlArrayList(urlArrayList)
                    .streamItem(streamHolder.streamItem!!)
                    .vodPlayerListener(object : VodPlayerManager.VodPlayerListener {
                        override fun onReady() {
                            Logger.a(TAG, "onReady() called")
                            // Readiness is the point at which `isPlayerReady` first lets the
                            // feature flags and the settings listener be applied.
                            updateToolsView()
                        }
                    })
                    .build())
            // Returning here keeps a successful init from falling through to the error snackbar.
            return
        }
        Logger.a(TAG,
                "initPlayer: stream couldn't be initialized, streamUrl: ${streamHolder.streamItem?.streamUrl}")
        showSnackbarError(R.string.please_try_again)
    }

    /**
     * Update tools view with the current configuration when an attendeeInteractionItem is set
     */
    @Synchronized
    private fun updateToolsView() {
        // Without an attendee item the whole redraw is skipped, including the feature flags, until
        // some later call supplies one.
        if (attendeeInteractionItem != null) {
            updateToolsView(resources.configuration)
        } else {
            Logger.m(TAG, "updateToolsView: attendeeInteractionItem is null")
        }
    }

    /**
     * Non-null parameters always replace both cached items before the current configuration is
     * used to redraw.
     */
    @Synchronized
    override fun updateToolsView(
            attendeeInteractionItem: AttendeeInteractionItem,
            streamItem: StreamItem) {
        // Set stream data at first
        setStreamData(attendeeInteractionItem, streamItem)
        updateToolsView(resources.configuration)
    }

    /**
     * Update tools view which might be configured differently in portrait or landscape view
     *
     * @param configuration configuration from the orientation.
     */
    @Synchronized
    private fun updateToolsView(configuration: Configuration) {
        Logger.a(TAG, "updateToolsView() called with: configuration = $configuration")
        // Init
        textTitle.text = ""
        // Portrait or landscape
        if (isDevicePortrait(configuration)) {
            // Show tool view
            ViewUtils.Companion.g(viewPlayerToolbar, isShown = true)
            // Show status bar
            WindowHelper.i(window, false)
        } else {
            // Hide tools view
            ViewUtils.Companion.g(viewPlayerToolbar, isShown = false)
            // Hide status bar
            WindowHelper.i(window, true)
        }
        // Update texts from the attendeeInteractionItem
        attendeeInteractionItem?.also { textTitle.text = it.interactorTitle }
        // Check player is ready or not
        if (vodPlayerInteractor.isPlayerReady()) {
            streamItem?.also {
                // Caption feature
                vodPlayerInteractor.setCaptionFeatureActive(isActive = it.isCaptionActive)
                // TTS feature
                vodPlayerInteractor.setTtsFeatureActive(isActive = it.isTtsActive)
                // Settings feature
                vodPlayerInteractor.setSettingsActive(isActive = it.isCaptionSettingsActive)
                // Settings view click listener
                imageCcSettings.setOnClickListener {
                    // The picker gets the shared subcomponent and is opened through
                    // `openFragment`, which also locks the orientation.
                    openFragment(PlayerLanguageListFragment.Builder()
                            .playerLanguagePicker(PlayerLanguagePickerType.CAPTION)
                            .vodPlayerSubComponent(getVodPlayerSubComponent())
                            .build())
                }
            }
        }
    }

    override fun isOverrideOrientation(): Boolean {
        return false
    }

    /**
     * `setViewInteractor` runs before `initFlow`, so the interactor already holds this view when
     * the flow starts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Init window
        WindowHelper.b(this)
        // Set img back click to close activity
        imageBack.setOnClickListener {
            Logger.a(TAG,
                    "onClick: imageBack")
            finishActivity()
        }
        // Set view interactor
        vodPlayerInteractor.setViewInteractor(this)
        // Start the flow with the stream caller and stream ID
        presenter.initFlow(streamCaller, streamId)
    }

    /**
     * Each holder pairs the current value with a setter that writes it back on restore. Only
     * `streamId` and `streamCaller` survive. The casts assume the restored values are still a Long
     * and an Int.
     */
    override fun willSaveVariables(): MutableList<VariableHolder> {
        val variables = super.willSaveVariables()
        variables.add(VariableHolder(streamId, object : OnAsyncSetter<Any> {
            override fun onObjectResult(input: Any) {
                streamId = input as Long
            }
        }))
        variables.add(VariableHolder(streamCaller, object : OnAsyncSetter<Any> {
            override fun onObjectResult(input: Any) {
                streamCaller = input as Int
            }
        }))
        return variables
    }

    override fun onResume() {
        super.onResume()
        // Skip resume while TTS is enabled
        if (!vodPlayerInteractor.isTtsEnabled()) {
            vodPlayerInteractor.onActivityResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Mirrors `onResume`: while TTS is enabled, the player is left running when the activity
        // pauses.
        if (!vodPlayerInteractor.isTtsEnabled()) {
            vodPlayerInteractor.onActivityPause()
        }
    }

    override fun onStart() {
        super.onStart()
        // Start timer which is counting uptime
        presenterVodPlayer.startUptimeCounter()
    }

    override fun onDestroy() {
        // Release the player before the activity is destroyed
        vodPlayerInteractor.onActivityDestroy()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.a(TAG, "onConfigurationChanged() called with: newConfig = $newConfig")
        // Update the tools view for the state
        updateToolsView(newConfig)
    }

    /**
     * `updateRequestedOrientation` returns Unit, which is non-null, so `super.onBackPress` runs
     * only when no fragment was added. Closing the fragment also releases the portrait lock set by
     * `openFragment`.
     */
    override fun onBackPress() {
        addedFragment?.let {
            it.removeSelf()
            addedFragment = null
            updateRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        } ?: super.onBackPress()
    }

    override fun onContentState() {
        super.onContentState()
        // The play button is shown only when the player exists; before that the state change
        // affects only the layout.
        if (vodPlayerInteractor.isPlayerReady()) {
            vodPlayerInteractor.setImagePlayButtonVisibility(true)
        }
    }

    override fun onLoadMoreState() {
        super.onLoadMoreState()
        // This leaves the background non-clickable for a generic loading state.
        // `onPlayerLoadMoreState` later sets it back to clickable.
        multiStateFrameLayout.isBackgroundClickable = false
        if (vodPlayerInteractor.isPlayerReady()) {
            vodPlayerInteractor.setImagePlayButtonVisibility(false)
        }
    }

    override fun onPlayerContentState() {
        onContentState()
    }

    override fun onPlayerLoadMoreState() {
        onLoadMoreState()
        // This must run after `onLoadMoreState`, which sets the flag to false, so loading started
        // by the player leaves the background clickable.
        multiStateFrameLayout.isBackgroundClickable = true
    }

    /**
     * Uses the current resources configuration, for telemetry calls that have no configuration at
     * hand.
     */
    override fun isDevicePortrait(): Boolean = isDevicePortrait(resources.configuration)

    /**
     * Prepare URLs for player
     *
     * @param streamItem stream item which consists of URLs
     * @return corrected URLs for player
     */
    @Synchronized
    private fun prepareUrlArrayList(streamItem: StreamItem?): ArrayList<String> {
        val urlArrayList = ArrayList<String>()
        streamItem?.also {
            val url1 = it.streamUrl
            if (url1 != null && TextUtilsFrame.n(url1)) {
                urlArrayList.add(url1)
            }
            val url2 = it.streamSecondaryUrl
            if (url2 != null && TextUtilsFrame.n(url2)) {
                urlArrayList.add(url2)
            }
        }
        return urlArrayList
    }

    /**
     * Set stream values from the inputs, ignoring null ones
     *
     * @param inputAttendeeInteractionItem new attendeeInteractionItem which comes from inputs
     */
    @Synchronized
    private fun setStreamData(
            inputAttendeeInteractionItem: AttendeeInteractionItem?,
            inputStreamItem: StreamItem?) {
        inputAttendeeInteractionItem?.also { attendeeInteractionItem = it }
        inputStreamItem?.also { streamItem = it }
    }

    /**
     * Passes new URLs and stream info to the existing player without updating the cached items. A
     * holder with a null stream item is ignored.
     */
    override fun applyStreamHolder(streamHolder: StreamHolder) {
        streamHolder.streamItem?.also {
            vodPlayerInteractor.applyStreamInfo(prepareUrlArrayList(it), it)
        }
    }

    override fun fetchStreamInfo() {
        presenterVodPlayer.fetchStreamInfo()
    }

    /**
     * Update requested orientation.
     *
     * @param inputRequestedOrientation input requested orientation.
     */
    @Synchronized
    private fun updateRequestedOrientation(inputRequestedOrientation: Int) {
        // Requested orientation
        requestedOrientation = inputRequestedOrientation
    }

    private fun isDevicePortrait(configuration: Configuration): Boolean {
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    @Synchronized
    private fun getVodPlayerSubComponent(): VodPlayerSubComponent {
        return vodPlayerSubComponent ?: kotlin.run {
            HomeActivity.getHomeControllerComponent().createVodPlayerSubComponent(VodPlayerModule()).also {
                vodPlayerSubComponent = it
            }
        }
    }

    @Synchronized
    private fun openFragment(inputFragment: BaseFragment<*, *>) {
        addedFragment = inputFragment
        replaceFragment(R.id.frame_player_outer, inputFragment)
        updateRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
    }

    override fun showHeadphoneWarningDialog(onAsyncGetter: OnAsyncGetter<Unit, Unit>) {
        CaptionManager.showHeadphoneWarningDialog(dialogManager, onAsyncGetter)
    }

    /**
     * Language telemetry and the label change happen only when the key actually changes. Captions
     * are then switched on if hidden, whether or not the key changed. For example, re-picking the
     * same key while captions are hidden sends no language event but still calls
     * `updateCaptionState(true)`.
     */
    override fun updateCaptionLanguage(
            languageVisibleName: String,
            prevLanguageKey: String,
            newLanguageKey: String) {
        // Log
        if (prevLanguageKey != newLanguageKey) {
            telemetry.trackCaptionLanguageUpdated(streamItem,
                    vodPlayerInteractor.isCaptionVisible(), prevLanguageKey, newLanguageKey, isDevicePortrait())
            vodPlayerInteractor.setCaptionLanguage(languageVisibleName)
        }
        // Caption state
        if (!vodPlayerInteractor.isCaptionVisible()) {
            updateCaptionState(true)
        }
    }

    /**
     * Differs from `onCaptionButtonClick` in passing false as the last telemetry argument and in
     * also applying the visibility.
     */
    override fun updateCaptionState(isEnabled: Boolean) {
        // Log
        telemetry.trackCaptionClicked(streamItem,
                isEnabled,
                CaptionManager.getCaptionLanguageKey(this),
                isDevicePortrait(),
                false)
        // Apply the flag
        vodPlayerInteractor.setCaptionVisibility(isEnabled)
    }

    /**
     * Only the visible name reaches the interactor.
     */
    override fun updateTtsLanguage(
            languageVisibleName: String,
            prevLanguageKey: String,
            newLanguageKey: String) {
        // TODO: Log TTS language updated here
        vodPlayerInteractor.setTtsLanguage(languageVisibleName)
    }

    override fun updateTtsState(isEnabled: Boolean) {
        // Apply the flag
        vodPlayerInteractor.setTtsEnabled(isEnabled)
    }

    /**
     * Only records telemetry; caption visibility is not changed here.
     */
    override fun onCaptionButtonClick(isEnabled: Boolean) {
        // Log
        telemetry.trackCaptionClicked(streamItem,
                isEnabled,
                CaptionManager.getCaptionLanguageKey(this),
                isDevicePortrait(),
                true)
    }

    override fun onCaptionFullScreen() {
        // Log
        telemetry.trackCaptionFullScreenEnabled(streamItem,
                CaptionManager.getCaptionLanguageKey(this))
    }

    /**
     * Collects the three launch values and writes them under the same keys that `initExtras`
     * reads.
     */
    class Builder : BaseActivity.CoreBuilder<Builder, VodPlayerActivity?>() {
        private var streamCaller: Int? = null
        private var streamId: Long? = null
        private var willStartTts: Boolean? = null

        override fun initClass(): Class<VodPlayerActivity>? {
            return VodPlayerActivity::class.java
        }

        override fun addExtras(extras: Intent): Intent {
            // Very important call!
            val finalIntent = super.addExtras(extras)
            // Check validation here
            if (null == streamCaller || streamCaller!! <= 0) {
                Logger.a(TAG,
                        "streamCaller is not valid: $streamCaller")
            }
            if (null == streamId || streamId!! <= 0) {
                Logger.a(TAG,
                        "streamId is not valid: $streamId")
            }
            if (null == willStartTts) {
                Logger.a(TAG,
                        "willStartTts is not valid: $willStartTts")
            }
            // Intent data
            finalIntent.putExtra("streamCaller", streamCaller)
            // The key "streamItemId" must match the one `initExtras` reads into `streamId`.
            finalIntent.putExtra("streamItemId", streamId)
            finalIntent.putExtra("willStartTts", willStartTts)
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

        fun willStartTts(willStartTts: Boolean?): Builder {
            this.willStartTts = willStartTts
            return this
        }

        companion object {
            private const val TAG = "VodPlayerActivity.Builder"
        }
    }

    companion object {
        const val SAMPLE_LIVE_STREAM_URL =
                "https://playback.example/api/video/v1/channel.sample.m3u8"
        const val SAMPLE_LIVE_STREAM_URL_PORTRAIT =
                "https://playback.example/api/video/v1/channel.sample-portrait.m3u8"

    }
}
