package com.zalviren.carbon.provider.manager.vodplayer

private const val TAG = "VodPlayerManager"
/**
 * Progress interval in milliseconds; 1000L is one second.
 */
private const val INTERVAL_PROGRESS_MS = 1000L
private const val CAPTION_RESULT_RATIO = 0.6f
