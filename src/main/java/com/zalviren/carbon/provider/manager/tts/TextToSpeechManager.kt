/*
 * Wraps one Android TextToSpeech engine behind the interactor. init creates it with a callback
 * that records readiness, setLanguage remembers the locale, and speak does nothing until the
 * engine reports success. Every method is synchronized on the instance, so the engine callback and
 * callers never interleave.
 */
package com.zalviren.carbon.provider.manager.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import com.drarerex.frame.provider.helper.Logger
import java.util.Locale

private const val TAG = "TextToSpeechManager"

/**
 * TextToSpeechInteractor on Android's TextToSpeech engine. Each text is queued after the one
 * being spoken; a language set before the engine is ready is applied once it is.
 */
class TextToSpeechManager : TextToSpeechInteractor {

    private var textToSpeech: TextToSpeech? = null

    private var isReady = false

    private var locale: Locale? = null

    @Synchronized
    override fun init(context: Context) {
        textToSpeech = TextToSpeech(context.applicationContext) { status ->
            onInit(status)
        }
    }

    @Synchronized
    private fun onInit(status: Int) {
        // Any status other than SUCCESS leaves the manager not ready, so later speak calls are
        // silently dropped.
        isReady = status == TextToSpeech.SUCCESS
        Logger.d(TAG, "onInit() called with: status = $status")
        if (isReady) {
            locale?.let { textToSpeech?.language = it }
        }
    }

    @Synchronized
    override fun setLanguage(locale: Locale) {
        this.locale = locale
        if (isReady) {
            textToSpeech?.language = locale
        }
    }

    @Synchronized
    override fun speak(text: String) {
        if (isReady) {
            // The utterance id is the text's hash code, so repeating a text reuses its id.
            textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null, text.hashCode().toString())
        }
    }

    @Synchronized
    override fun stop() {
        textToSpeech?.stop()
    }

    @Synchronized
    override fun shutdown() {
        textToSpeech?.shutdown()
        // Clearing the engine and the flag makes speak a no-op until init is called again.
        textToSpeech = null
        isReady = false
    }
}
