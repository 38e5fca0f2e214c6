package com.zalviren.carbon.provider.manager.amazonplayer.caption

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
