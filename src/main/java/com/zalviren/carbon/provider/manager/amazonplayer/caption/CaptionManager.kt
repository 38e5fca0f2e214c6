package com.zalviren.carbon.provider.manager.amazonplayer.caption

import android.content.Context
import com.zalviren.carbon.R
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.provider.network.service.VodService
import com.drarerex.frame.provider.builder.AlertDialogBuilder
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.manager.DialogManager
import com.drarerex.frame.provider.manager.LocaleManager
import com.drarerex.frame.provider.widget.OnAsyncGetter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.google.android.exoplayer2.text.webvtt.WebvttCueParser
import com.google.android.exoplayer2.util.ParsableByteArray
import okhttp3.ResponseBody
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

private const val TAG = "CaptionManager"

private const val LANGUAGE_KEY_CAPTION = "appLanguageCaption"
private const val LANGUAGE_KEY_TTS = "appLanguageTts"
private const val EMISSION_DELAY_MS = 500L
private const val INTERVAL_READING_MS = 500L
private const val INTERVAL_WRITING_MS = 500L
private const val MAX_IDENTIFIER_DIFF = 10

private const val AUTHORIZATION_HEADER = "Authorization"
private const val USER_LANGUAGE_HEADER = "X-User-Lang"
private const val CONNECTION_HEADER = "Connection"
private const val CONNECTION_VALUE = "keep-alive"
private const val ACCEPT_HEADER = "Accept"
/**
 * Requests a server-sent event stream. In that format a blank line, which is two newlines, ends
 * each event.
 */
private const val ACCEPT_VALUE = "text/event-stream"
private const val IDENTIFIER_HEADER = "X-Identifier"
/**
 * A compile-time flag, so changing it needs a rebuild.
 */
private const val WILL_SEND_IDENTIFIER = false

private const val DOUBLE_NEW_LINE = "\n\n"
private const val TRIPLE_NEW_LINE = "\n\n\n"

private const val PREFERENCES_NAME = "caption_preferences"

/**
 * Captions of one player: the caption texts received for the stream, keyed by their position in
 * ms, read out at the player's position every INTERVAL_READING_MS to show them (updateCaption) or
 * to speak them (speak, each text once). The companion keeps the caption and speech languages
 * the user picked, as visible names.
 */
class CaptionManager<T>(
    private val defaultLanguage: String,
    private val isLiveStream: Boolean,
    private val vodServiceSingle: Single<VodService>
) : CaptionInteractor<T> {

    private var streamItem: StreamItem? = null

    private var playerView: T? = null

    private var isStartOffsetValid = false

    private var sseToken: String? = null

    private var languageKey: String = defaultLanguage

    /**
     * The cues received for the stream and language; a cue that comes again is kept once.
     */
    private val cueSet = LinkedHashSet<VttCue>()

    private var lastReadCaption: String? = null

    private val fetchingDisposable = CompositeDisposable()

    private val readingDisposable = CompositeDisposable()

    @Synchronized
    override fun setStreamItem(streamItem: StreamItem?) {
        if (streamItem != this.streamItem) {
            clearCaptions()
        }
        this.streamItem = streamItem
    }

    @Synchronized
    override fun isStartOffsetValid(): Boolean = isStartOffsetValid

    @Synchronized
    override fun setStartOffsetValid(isValid: Boolean) {
        isStartOffsetValid = isValid
    }

    @Synchronized
    override fun setPlayerView(playerView: T?) {
        this.playerView = playerView
    }

    @Synchronized
    override fun setSseToken(inputSseToken: String) {
        sseToken = inputSseToken
    }

    /**
     * Captions of another language are dropped; the next fetch brings the new ones.
     */
    @Synchronized
    override fun setLanguageKey(inputLanguageKey: String) {
        if (inputLanguageKey != languageKey) {
            clearCaptions()
        }
        languageKey = inputLanguageKey
    }

    /**
     * Starts over: an earlier fetch is stopped first. Reads the stream's caption feed (server-sent
     * events, one WebVTT cue each) in the current language; a live stream needs its SSE token.
     */
    @Synchronized
    override fun startCaptionFetching() {
        stopCaptionFetching()
        val item = streamItem
        if (item == null || (isLiveStream && sseToken == null)) {
            Logger.d(TAG, "startCaptionFetching: no caption source, isLiveStream: $isLiveStream, language: $languageKey")
            return
        }
        Logger.d(TAG, "startCaptionFetching: language: $languageKey")
        val fetchedLanguageKey = languageKey
        val headers = mapOf(USER_LANGUAGE_HEADER to fetchedLanguageKey, ACCEPT_HEADER to ACCEPT_VALUE,
            CONNECTION_HEADER to CONNECTION_VALUE)
        fetchingDisposable.add(
            vodServiceSingle.flatMapObservable { it.getCaptionFeed(headers, item.streamParentType, item.streamId, sseToken) }
                .observeOn(Schedulers.io())
                .flatMap { readCues(it) }
                .subscribe({ cue -> synchronized(this) { if (item == streamItem) addCue(fetchedLanguageKey, cue) } },
                    { throwable -> Logger.e(TAG, "startCaptionFetching: ", throwable) })
        )
    }

    /**
     * The cues of the event stream: "id:" names the event, its "data:" lines hold the cue, and a
     * blank line ends it.
     */
    private fun readCues(body: ResponseBody): Observable<VttCue> = Observable.create { emitter ->
        body.use {
            val source = it.source()
            var id = 0L
            val data = StringBuilder()
            while (!emitter.isDisposed) {
                val line = try {
                    source.readUtf8Line()
                } catch (e: IOException) {
                    if (emitter.isDisposed) break else throw e
                } ?: break
                when {
                    line.isEmpty() -> {
                        parseCue(id, data.toString())?.let { cue -> emitter.onNext(cue) }
                        data.clear()
                    }
                    line.startsWith("id:") -> id = line.substring(3).trim().toLongOrNull() ?: id
                    line.startsWith("data:") -> {
                        if (data.isNotEmpty()) data.append('\n')
                        data.append(line.substring(5).removePrefix(" "))
                    }
                }
            }
            parseCue(id, data.toString())?.let { cue -> emitter.onNext(cue) }
            emitter.onComplete()
        }
    }

    private fun parseCue(id: Long, data: String): VttCue? {
        if (data.isBlank()) {
            return null
        }
        return WebvttCueParser.parseCue(ParsableByteArray((data + "\n").toByteArray()), emptyList())
            ?.let { VttCue(id, it) }
    }

    @Synchronized
    override fun stopCaptionFetching() {
        fetchingDisposable.clear()
    }

    @Synchronized
    override fun closeCaptionInstance() {
        stopCaptionReading()
        stopCaptionFetching()
        clearCaptions()
        playerView = null
    }

    /**
     * Reads the caption at the player position every INTERVAL_READING_MS on the main thread. The
     * shown caption is updated on every tick; a caption is spoken only once, when it first comes
     * up.
     */
    @Synchronized
    override fun startCaptionReading(
        methodGetPosition: () -> Long,
        inputMethodUpdateCaption: ((String) -> Unit)?,
        inputMethodSpeak: ((String) -> Unit)?
    ) {
        stopCaptionReading()
        readingDisposable.add(
            Observable.interval(EMISSION_DELAY_MS, INTERVAL_READING_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe({
                    val caption = getCaption(methodGetPosition())
                    inputMethodUpdateCaption?.invoke(caption)
                    if (caption.isNotEmpty() && caption != lastReadCaption) {
                        inputMethodSpeak?.invoke(caption)
                    }
                    lastReadCaption = caption
                }, { throwable -> Logger.e(TAG, "startCaptionReading: ", throwable) })
        )
    }

    @Synchronized
    override fun stopCaptionReading() {
        readingDisposable.clear()
        lastReadCaption = null
    }

    /**
     * A cue fetched for a language that is no longer chosen is dropped.
     */
    @Synchronized
    private fun addCue(fetchedLanguageKey: String, cue: VttCue) {
        if (fetchedLanguageKey == languageKey) {
            cueSet.add(cue)
        }
    }

    /**
     * The texts of the cues shown at the position, one a line, or "" when none is.
     */
    @Synchronized
    private fun getCaption(positionMs: Long): String {
        val positionUs = positionMs * 1000L
        return cueSet.filter { it.webVttCueInfo.startTimeUs <= positionUs && positionUs < it.webVttCueInfo.endTimeUs }
            .joinToString("\n") { it.webVttCueInfo.cue.text.toString() }
    }

    @Synchronized
    private fun clearCaptions() {
        cueSet.clear()
        lastReadCaption = null
    }

    companion object {

        @JvmStatic
        fun getCaptionLanguageVisibleName(context: Context): String =
            getPreferences(context).getString(LANGUAGE_KEY_CAPTION, null) ?: getDefaultLanguageVisibleName()

        @JvmStatic
        fun getTtsLanguageVisibleName(context: Context): String =
            getPreferences(context).getString(LANGUAGE_KEY_TTS, null) ?: getDefaultLanguageVisibleName()

        @JvmStatic
        fun getCaptionLanguageKey(context: Context): String =
            LocaleManager.getLanguageKey(getCaptionLanguageVisibleName(context))

        @JvmStatic
        fun getTtsLanguageKey(context: Context): String =
            LocaleManager.getLanguageKey(getTtsLanguageVisibleName(context))

        @JvmStatic
        fun persistCaptionLanguageVisibleName(context: Context, languageVisibleName: String) {
            getPreferences(context).edit().putString(LANGUAGE_KEY_CAPTION, languageVisibleName).apply()
        }

        @JvmStatic
        fun persistTtsLanguageVisibleName(context: Context, languageVisibleName: String) {
            getPreferences(context).edit().putString(LANGUAGE_KEY_TTS, languageVisibleName).apply()
        }

        /**
         * Asks to use headphones before the captions are read aloud; OK goes on through the
         * getter, cancel leaves speech off.
         */
        @JvmStatic
        fun showHeadphoneWarningDialog(dialogManager: DialogManager, onAsyncGetter: OnAsyncGetter<Unit, Unit>?) {
            dialogManager.showDialog(
                AlertDialogBuilder()
                    .setMessageResId(R.string.headphone_warning_message)
                    .setPositiveButtonTextResId(R.string.ok)
                    .setOnPositiveClickListener { _, _ -> onAsyncGetter?.onGet() }
                    .setNegativeButtonTextResId(R.string.cancel)
            )
        }

        /**
         * The last lineCount non-blank lines of the caption, for the small landscape caption.
         */
        @JvmStatic
        fun splitAndGetLastTwoCaption(caption: String?, lineCount: Int): String {
            if (caption == null) {
                return ""
            }
            return caption.split("\n").filter { it.isNotBlank() }.takeLast(lineCount).joinToString("\n")
        }

        private fun getDefaultLanguageVisibleName(): String =
            Locale(Locale.getDefault().language).displayName

        private fun getPreferences(context: Context) =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }
}
