/*
 * Pairs an event id with a parsed WebVTT cue. Equality uses only the id, start and end, so a
 * resent cue with other text counts as a duplicate in a set.
 */
package com.zalviren.carbon.provider.manager.amazonplayer.caption

import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo

data class VttCue(val id: Long, val webVttCueInfo: WebvttCueInfo) {
    override fun equals(other: Any?): Boolean {
        return if (other is VttCue) {
            other.id == id && other.webVttCueInfo.endTimeUs == webVttCueInfo.endTimeUs && other.webVttCueInfo.startTimeUs == webVttCueInfo.startTimeUs
        } else false
    }

    override fun hashCode(): Int {
        return webVttCueInfo.endTimeUs.hashCode()
    }
}
