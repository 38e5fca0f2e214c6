/*
 * Runs the live stream player screen: it reads caller, stream ID and recording flag from the
 * intent, builds its Dagger subcomponent, then hands itself to the player interactor and starts
 * the presenter's flow. The presenter calls back with a StreamHolder to start the player, with
 * fresh stream data to redraw the toolbar, and with badge and page events. The interactor calls
 * back for caption, TTS and loading-state changes. The last stream and interaction items received
 * are kept in fields and read by the toolbar, telemetry and settings code. Pages opened over the
 * player lock the screen to portrait until back removes them.
 */
package com.zalviren.carbon.view.amazon

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerSubComponent
import com.zalviren.carbon.model.amazon.StreamHolder
import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.provider.enums.VodPlayerArgs
import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerInteractor
import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerManager
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarFragment
import com.zalviren.carbon.view.event.groupchat.GroupChatActivity
import com.zalviren.carbon.view.event.polling.PollingFragment
import com.zalviren.carbon.view.event.qa.QAFragment
import com.zalviren.carbon.view.home.HomeActivity
import com.drarerex.frame.model.VariableHolder
import com.drarerex.frame.provider.helper.Logger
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
 * The live player screen. Like the VOD player it is both the presenter's activity view and the
 * player manager's view; it also shows the viewer count and the chat, Q&A and polling buttons,
 * whose badges light up on new entries and which open the matching page.
 */
class AmazonPlayerActivity : BaseActivity<AmazonPlayerActivityView, AmazonPlayerActivityPresenter>(),
        AmazonPlayerActivityView, AmazonPlayerView {

    @BindView(R.id.frame_layout_progress)
    internal lateinit var msflAmazonPlayer: MultiStateFrameLayout

    @BindView(R.id.text_title)
    internal lateinit var textTitle: TextView

    @BindView(R.id.view_player_toolbar)
    internal lateinit var viewPlayerToolbar: View

    @BindView(R.id.image_back)
    internal lateinit var imageBack: View

    @BindView(R.id.image_cc_settings)
    internal lateinit var imageCcSettings: View

    @BindView(R.id.image_chat)
    internal lateinit var imageChat: View

    @BindView(R.id.image_qa)
    internal lateinit var imageQa: View

    @BindView(R.id.image_polling)
    internal lateinit var imagePolling: View

    @BindView(R.id.view_chat_badge)
    internal lateinit var viewChatBadge: View

    @BindView(R.id.view_qa_badge)
    internal lateinit var viewQaBadge: View

    @BindView(R.id.view_polling_badge)
    internal lateinit var viewPollingBadge: View

    @Inject
    internal lateinit var presenterAmazonPlayer: AmazonPlayerActivityPresenter

    @Inject
    internal lateinit var telemetry: CarbonTelemetryListener

    @Inject
    internal lateinit var amazonPlayerInteractor: AmazonPlayerInteractor

    /**
     * The page opened over the player by openFragment; while it is non-null, back removes that
     * page instead of leaving the screen.
     */
    private var addedFragment: BaseFragment<*, *>? = null
    /**
     * Last non-null interaction and stream items passed in; setStreamData never clears them, and
     * the title, caption flags, settings page and telemetry all read them.
     */
    private var attendeeInteractionItem: AttendeeInteractionItem? = null
    private var streamItem: StreamItem? = null
    /**
     * Launch arguments set in initExtras, passed to initFlow, and registered with the base class
     * in willSaveVariables.
     */
    private var streamCaller: Int? = null
    private var streamId: Long? = null
    private var isRecording: Boolean? = null
    /**
     * Built on first use by getAmazonPlayerSubComponent and reused both for injection and for the
     * settings page.
     */
    private var amazonPlayerSubComponent: AmazonPlayerSubComponent? = null

    override fun initBaseView(): AmazonPlayerActivityView = this

    override fun initLayoutId(): Int = R.layout.activity_amazon_player

    override fun initMultiStateLayout(): MultiStateFrameLayout? {
        return msflAmazonPlayer.apply {
            setProgressBarColorResId(R.color.white)
        }
    }

    override fun initPresenter(): AmazonPlayerActivityPresenter? = presenterAmazonPlayer

    /**
     * Absent extras fall back to -1 for caller and stream ID and to false for the recording flag,
     * so these fields hold values once this has run.
     */
    override fun initExtras(extras: Bundle) {
        super.initExtras(extras)
        streamCaller = extras.getInt(VodPlayerArgs.STREAM_CALLER, -1)
        streamId = extras.getLong(VodPlayerArgs.STREAM_ITEM_ID, -1)
        isRecording = extras.getBoolean(IS_RECORDING, false)
    }

    /**
     * The subcomponent is built here, because the presenter, telemetry and interactor fields are
     * injected through it.
     */
    override fun initDagger() {
        super.initDagger()
        getAmazonPlayerSubComponent().inject(this)
    }

    override fun isOverrideOrientation(): Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        WindowHelper.b(this)
        imageBack.setOnClickListener { finishActivity() }
        // Each button sends its tag (chat, qa or polling) to the presenter; the same tags come
        // back in updateButtonBadge and openInternalPage.
        imageChat.setOnClickListener { presenter.executeInternalPageOpening(CHAT) }
        imageQa.setOnClickListener { presenter.executeInternalPageOpening(QA) }
        imagePolling.setOnClickListener { presenter.executeInternalPageOpening(POLLING) }
        // The interactor gets this activity as its view before initFlow starts the presenter's
        // flow.
        amazonPlayerInteractor.setViewInteractor(this)
        presenter.initFlow(streamCaller, streamId, isRecording)
    }

    /**
     * Each holder pairs a current launch value with a setter that casts the stored value back to
     * the field's type, so caller, stream ID and recording flag are saved and restored along with
     * the base class's variables.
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
        variables.add(VariableHolder(isRecording, object : OnAsyncSetter<Any> {
            override fun onObjectResult(input: Any) {
                isRecording = input as Boolean
            }
        }))
        return variables
    }

    override fun onStart() {
        super.onStart()
        // The uptime counter is started on every onStart, so it is also started when the screen
        // comes back from the background.
        presenterAmazonPlayer.startUptimeCounter()
    }

    /**
     * While captions are read aloud the stream keeps playing in the background.
     */
    override fun onResume() {
        super.onResume()
        if (!amazonPlayerInteractor.isTtsEnabled()) {
            amazonPlayerInteractor.onActivityResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!amazonPlayerInteractor.isTtsEnabled()) {
            amazonPlayerInteractor.onActivityPause()
        }
    }

    override fun onDestroy() {
        // The interactor's destroy call runs before the base activity's own onDestroy.
        amazonPlayerInteractor.onActivityDestroy()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A rotation redraws the toolbar for the new orientation: it is shown in portrait and
        // hidden in landscape.
        updateToolsView(newConfig)
    }

    override fun onBackPress() {
        // A page opened by openFragment takes the back press first: the page is removed, the
        // reference is cleared and the portrait lock is lifted. Back reaches the base handler only
        // when no page is open.
        addedFragment?.let {
            it.removeSelf()
            addedFragment = null
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } ?: super.onBackPress()
    }

    /**
     * The player starts with the stream's URLs and SSE tokens; the viewer count comes with the
     * first watcher report.
     */
    override fun initPlayer(streamHolder: StreamHolder) {
        // Stream data is stored before the player starts, so the toolbar and telemetry code see
        // the new items.
        setStreamData(streamHolder.attendeeInteractionItem, streamHolder.streamItem)
        val urlArrayList = prepareUrlArrayList(streamHolder.streamItem)
        // With no usable URL, the player, the watcher report and badge observation are all
        // skipped, and a retry error is shown. For example, an empty primary URL with a set
        // secondary URL still gives a one-item list, and playback starts.
        if (urlArrayList.isNotEmpty()) {
            amazonPlayerInteractor.initPlayer(AmazonPlayerManager.Builder()
                    .context(this)
                    .inputBaseView(this)
                    .rootView(msflAmazonPlayer)
                    .urlArrayList(urlArrayList)
                    .sseTokenArrayList(ArrayList<String?>(streamHolder.sseTokenArrayList))
                    .build())
            presenter.sendStreamWatcher()
            // Badge observation starts with the ALL tag, and only after the player has been built.
            presenter.startBadgeUpdateObservation(ALL)
            return
        }
        Logger.a(TAG, "initPlayer: stream couldn't be initialized, streamUrl: ${streamHolder.streamItem?.streamUrl}")
        showSnackbarError(R.string.please_try_again)
    }

    override fun applyStreamHolder(streamHolder: StreamHolder) {
        // Only the URLs and SSE tokens are passed on; the stored stream and interaction items stay
        // as they were, and a null streamItem does nothing. Unlike initPlayer, an empty URL list
        // is still handed over.
        streamHolder.streamItem?.also {
            amazonPlayerInteractor.applyStreamInfo(prepareUrlArrayList(it), ArrayList<String?>(streamHolder.sseTokenArrayList))
        }
    }

    override fun updateToolsView(attendeeInteractionItem: AttendeeInteractionItem, streamItem: StreamItem) {
        // Merges the new items into the stored ones, then redraws the toolbar for the current
        // orientation.
        setStreamData(attendeeInteractionItem, streamItem)
        updateToolsView(resources.configuration)
    }

    private fun updateToolsView(configuration: Configuration) {
        val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // The toolbar shows only in portrait; the window helper receives the landscape flag.
        ViewUtils.setVisible(viewPlayerToolbar, isPortrait)
        WindowHelper.i(window, !isPortrait)
        textTitle.text = attendeeInteractionItem?.interactorTitle ?: ""
        // Caption, TTS and settings flags, and the settings button action, are set only once the
        // player is ready and a stream item is stored. Until then the button keeps whatever
        // listener it had before.
        if (amazonPlayerInteractor.isPlayerReady()) {
            streamItem?.also { item ->
                amazonPlayerInteractor.setCaptionFeatureActive(item.isCaptionActive)
                amazonPlayerInteractor.setTtsFeatureActive(item.isTtsActive)
                amazonPlayerInteractor.setSettingsActive(item.isCaptionSettingsActive)
                imageCcSettings.setOnClickListener {
                    // The settings page reads caption visibility and TTS state when the button is
                    // clicked, not when the listener is set, so it opens with the state at that
                    // moment.
                    openFragment(PlayerSettingsToolbarFragment.Builder()
                            .isClosedCaptionsActive(item.isCaptionActive)
                            .isClosedCaptionsEnabled(amazonPlayerInteractor.isCaptionVisible())
                            .isTtsActive(item.isTtsActive)
                            .isTtsEnabled(amazonPlayerInteractor.isTtsEnabled())
                            .amazonPlayerSubComponent(getAmazonPlayerSubComponent())
                            .build())
                }
            }
        }
    }

    override fun updateViewerCount(viewerCount: Long, isViewerCountEnabled: Boolean) {
        amazonPlayerInteractor.setViewerCount(viewerCount, isViewerCountEnabled)
    }

    override fun updateButtonBadge(playerObserveType: String, show: Boolean) {
        // Tags other than chat, qa and polling, ALL included, change no badge.
        when (playerObserveType) {
            CHAT -> ViewUtils.setVisible(viewChatBadge, show)
            QA -> ViewUtils.setVisible(viewQaBadge, show)
            POLLING -> ViewUtils.setVisible(viewPollingBadge, show)
        }
    }

    /**
     * Opening a page clears its badge. Chat opens the group chat of the session, live stream or
     * item; Q&A and polling open over the player, as the settings do.
     */
    override fun openInternalPage(playerObserveType: String, componentId: Long, sessionId: Long?, liveStreamId: Long?, itemId: Long?) {
        updateButtonBadge(playerObserveType, false)
        when (playerObserveType) {
            CHAT -> {
                // Only the non-null IDs reach the chat builder. Q&A and polling receive the
                // session and live stream IDs as given, null or not, and never the item ID.
                val builder = GroupChatActivity.Builder().componentId(componentId)
                sessionId?.let { builder.sessionId(it) }
                liveStreamId?.let { builder.liveStreamId(it) }
                itemId?.let { builder.itemId(it) }
                builder.start(this)
            }
            QA -> openFragment(QAFragment.Builder().componentId(componentId).sessionId(sessionId)
                    .liveStreamId(liveStreamId).build())
            POLLING -> openFragment(PollingFragment.Builder().componentId(componentId).sessionId(sessionId)
                    .liveStreamId(liveStreamId).build())
        }
    }

    override fun updateCaptionLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String) {
        // Telemetry and the language switch run only when the key changes. Picking the active
        // language again skips both, but still shows captions if they are hidden.
        if (prevLanguageKey != newLanguageKey) {
            telemetry.trackCaptionLanguageUpdated(streamItem, amazonPlayerInteractor.isCaptionVisible(),
                    prevLanguageKey, newLanguageKey, isDevicePortrait())
            amazonPlayerInteractor.setCaptionLanguage(languageVisibleName)
        }
        if (!amazonPlayerInteractor.isCaptionVisible()) {
            // Captions are turned on here through updateCaptionState, so this is also tracked as a
            // caption click.
            updateCaptionState(true)
        }
    }

    override fun updateCaptionState(isEnabled: Boolean) {
        // The last tracking argument is false here and true in onCaptionButtonClick, which only
        // tracks and does not change visibility.
        telemetry.trackCaptionClicked(streamItem, isEnabled, CaptionManager.getCaptionLanguageKey(this),
                isDevicePortrait(), false)
        amazonPlayerInteractor.setCaptionVisibility(isEnabled)
    }

    override fun updateTtsLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String) {
        // Only the visible name reaches the interactor; both keys are ignored and nothing is
        // tracked.
        amazonPlayerInteractor.setTtsLanguage(languageVisibleName)
    }

    override fun updateTtsState(isEnabled: Boolean) {
        amazonPlayerInteractor.setTtsEnabled(isEnabled)
    }

    override fun showHeadphoneWarningDialog(onAsyncGetter: OnAsyncGetter<Unit, Unit>?) {
        // The warning uses the activity's dialog manager, and the callback is passed on as given,
        // null included.
        CaptionManager.showHeadphoneWarningDialog(dialogManager, onAsyncGetter)
    }

    override fun fetchStreamInfo() {
        // Forwarded straight to the presenter.
        presenter.fetchStreamInfo()
    }

    override fun onCaptionButtonClick(isEnabled: Boolean) {
        telemetry.trackCaptionClicked(streamItem, isEnabled, CaptionManager.getCaptionLanguageKey(this),
                isDevicePortrait(), true)
    }

    override fun onCaptionFullScreen() {
        telemetry.trackCaptionFullScreenEnabled(streamItem, CaptionManager.getCaptionLanguageKey(this))
    }

    override fun onPlayerContentState() {
        // The player's content and load-more states map onto the base activity's matching layout
        // states.
        onContentState()
    }

    override fun onPlayerLoadMoreState() {
        onLoadMoreState()
    }

    override fun isDevicePortrait(): Boolean =
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * The primary URL comes first, then the secondary one, and each is added only if it passes the
     * text check. A null item gives an empty list.
     */
    private fun prepareUrlArrayList(streamItem: StreamItem?): ArrayList<String> {
        val urlArrayList = ArrayList<String>()
        streamItem?.also {
            it.streamUrl?.takeIf { url -> TextUtilsFrame.n(url) }?.let { url -> urlArrayList.add(url) }
            it.streamSecondaryUrl?.takeIf { url -> TextUtilsFrame.n(url) }?.let { url -> urlArrayList.add(url) }
        }
        return urlArrayList
    }

    private fun setStreamData(inputAttendeeInteractionItem: AttendeeInteractionItem?, inputStreamItem: StreamItem?) {
        // Null inputs keep the stored values, so a partial update never clears them.
        inputAttendeeInteractionItem?.also { attendeeInteractionItem = it }
        inputStreamItem?.also { streamItem = it }
    }

    /**
     * Created once from the home controller component and then cached. Synchronization keeps two
     * callers from building two subcomponents, and the settings page receives this same instance.
     */
    @Synchronized
    private fun getAmazonPlayerSubComponent(): AmazonPlayerSubComponent {
        return amazonPlayerSubComponent ?: HomeActivity.getHomeControllerComponent()
                .createAmazonPlayerSubComponent(AmazonPlayerModule()).also { amazonPlayerSubComponent = it }
    }

    private fun openFragment(inputFragment: BaseFragment<*, *>) {
        // Only the latest page is remembered, so back removes that one; the screen stays in sensor
        // portrait until back lifts the lock.
        addedFragment = inputFragment
        replaceFragment(R.id.frame_player_outer, inputFragment)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    /**
     * Launches the screen; the extras keys match those read in initExtras.
     */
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
        /**
         * Page tags shared by the buttons, badges and presenter calls; ALL is used only to start
         * badge observation.
         */
        private const val IS_RECORDING = "isRecording"
        private const val CHAT = "chat"
        private const val QA = "qa"
        private const val POLLING = "polling"
        private const val ALL = "all"
    }
}
