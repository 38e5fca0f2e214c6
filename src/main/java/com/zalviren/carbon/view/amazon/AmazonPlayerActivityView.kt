/*
 * Declares what a player activity must offer so other code can drive its screen. This covers
 * switching between content, loading, load-more, error and no-data states, opening internal pages,
 * and telling the user things through dialogs, snackbars and toasts. It also takes updates for
 * caption and text-to-speech state and language, the tools view, button badges and the viewer
 * count. Many calls come as pairs, one taking a string resource id and one a ready string, and
 * some add an OnAsyncSetter<Int> callback.
 */
package com.zalviren.carbon.view.amazon

import androidx.annotation.StringRes

import com.zalviren.carbon.model.amazon.StreamHolder
import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.activity.BaseActivity
import com.drarerex.frame.view.activity.BaseActivityView

interface AmazonPlayerActivityView : BaseActivityView {
    fun isActive(): Boolean

    fun getViewState(): Int

    fun applyStreamHolder(streamHolder: StreamHolder)

    override fun getSelfActivity(): BaseActivity<*, *>

    fun initPlayer(streamHolder: StreamHolder)

    override fun onContentState()

    fun onErrorState()

    fun onErrorState(message: String)

    override fun onLoadMoreState()

    override fun onLoadState()

    override fun onNoDataState()

    fun onNoDataState(message: String)

    override fun onRetry()

    /**
     * Only playerObserveType and componentId are required; the session, live stream and item ids
     * default to null, so callers pass just the ids that apply.
     */
    fun openInternalPage(playerObserveType: String, componentId: Long, sessionId: Long? = null, liveStreamId: Long? = null, itemId: Long? = null)

    fun runOnMainThread(runnable: Runnable)

    fun setMultiStateFrameLayoutState(state: Int)

    fun showErrorDialog(@StringRes messageRes: Int)

    fun showErrorDialog(@StringRes messageRes: Int, callback: OnAsyncSetter<Int>)

    fun showErrorDialog(message: String)

    fun showErrorDialog(message: String, callback: OnAsyncSetter<Int>)

    fun showInfoDialog(@StringRes messageRes: Int)

    fun showInfoDialog(@StringRes titleRes: Int, @StringRes messageRes: Int)

    override fun showInfoDialog(@StringRes titleRes: Int, @StringRes messageRes: Int, callback: OnAsyncSetter<Int>)

    fun showInfoDialog(message: String)

    fun showInfoDialog(title: String, message: String)

    fun showInfoDialog(title: String, message: String, callback: OnAsyncSetter<Int>)

    fun showSnackbar(@StringRes messageRes: Int)

    fun showSnackbar(message: String)

    fun showSnackbarError(@StringRes messageRes: Int)

    override fun showSnackbarError(message: String)

    fun showSnackbarError(message: String, isError: Boolean)

    fun showToast(@StringRes messageRes: Int)

    fun showToast(message: String)

    fun updateButtonBadge(playerObserveType: String, show: Boolean)

    /**
     * Takes the display name plus both the previous and the new language key, the same shape as
     * updateTtsLanguage.
     */
    fun updateCaptionLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String)

    fun updateCaptionState(isEnabled: Boolean)

    fun updateToolsView(attendeeInteractionItem: AttendeeInteractionItem, streamItem: StreamItem)

    fun updateTtsLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String)

    fun updateTtsState(isEnabled: Boolean)

    /**
     * Both parameters have defaults, so a call with no arguments passes a count of -1L with the
     * count disabled.
     */
    fun updateViewerCount(viewerCount: Long = -1L, isViewerCountEnabled: Boolean = false)
}
