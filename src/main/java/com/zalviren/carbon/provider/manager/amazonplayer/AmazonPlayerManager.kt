package com.zalviren.carbon.provider.manager.amazonplayer

/**
 * Both values are file-private, so no code outside this file can rely on them.
 */
private const val MAX_RESOLUTION = 1080
private const val CAPTION_RESULT_RATIO = 0.6f
