package com.zalviren.carbon.provider.manager.tts

import android.content.Context
import java.util.Locale

/**
 * Speaks caption text aloud for the players.
 */
interface TextToSpeechInteractor {

    fun init(context: Context)

    fun setLanguage(locale: Locale)

    fun speak(text: String)

    fun stop()

    fun shutdown()
}
