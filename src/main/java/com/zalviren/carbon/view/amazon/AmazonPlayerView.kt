/*
 * Player view contract that adds a stream-info fetch and a headphone warning dialog, whose
 * callback may be null, to BasePlayerView.
 */
package com.zalviren.carbon.view.amazon

import com.zalviren.carbon.view.player.BasePlayerView
import com.drarerex.frame.provider.widget.OnAsyncGetter

interface AmazonPlayerView : BasePlayerView {
    fun fetchStreamInfo()

    fun showHeadphoneWarningDialog(onAsyncGetter: OnAsyncGetter<Unit, Unit>?)
}
