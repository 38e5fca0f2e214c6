package com.zalviren.carbon.provider.enums

/**
 * Which language the player's language list picks: the caption language or the spoken (TTS) one.
 */
enum class PlayerLanguagePickerType {
    CAPTION, TTS
}
