/*
 * Extends the base player view with a headphone warning dialog and a stream-info fetch.
 */
package com.zalviren.carbon.view.vod

import com.zalviren.carbon.view.player.BasePlayerView
import com.drarerex.frame.provider.widget.OnAsyncGetter

interface VodPlayerView : BasePlayerView {
    fun showHeadphoneWarningDialog(onAsyncGetter: OnAsyncGetter<Unit, Unit>)

    fun fetchStreamInfo()
}
