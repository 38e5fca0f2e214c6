/*
 * Defines the screen contract that the VOD presenter drives: load and content states, dialogs,
 * snackbars and toasts, player start-up, TTS and caption updates, and tool panel refreshes.
 * Several members override BaseActivityView, and the rest are added here.
 */
package com.zalviren.carbon.view.vod

import androidx.annotation.StringRes

import com.zalviren.carbon.model.amazon.StreamHolder
import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.activity.BaseActivity
import com.drarerex.frame.view.activity.BaseActivityView

interface VodPlayerActivityView : BaseActivityView {

    /**
     * The presenter's minute ticker reads isActive on this activity and skips telemetry while it
     * is false.
     */
    override fun getSelfActivity(): BaseActivity<*, *>

    fun isActive(): Boolean

    /**
     * Called by fetchStreamInfo with the rebuilt holder after the load succeeds.
     */
    fun applyStreamHolder(streamHolder: StreamHolder)

    fun showInfoDialog(message: String)

    fun showInfoDialog(@StringRes stringRes: Int)

    fun showInfoDialog(title: String, message: String)

    fun showInfoDialog(@StringRes titleRes: Int, @StringRes messageRes: Int)

    override fun showInfoDialog(@StringRes titleRes: Int, @StringRes messageRes: Int, asyncSetter: OnAsyncSetter<Int>)

    fun showInfoDialog(title: String, message: String, asyncSetter: OnAsyncSetter<Int>)

    fun showErrorDialog(message: String)

    fun showErrorDialog(@StringRes stringRes: Int)

    fun showErrorDialog(message: String, asyncSetter: OnAsyncSetter<Int>)

    fun showErrorDialog(@StringRes stringRes: Int, asyncSetter: OnAsyncSetter<Int>)

    fun showSnackbar(message: String)

    fun showSnackbar(@StringRes stringRes: Int)

    fun showSnackbarError(message: String, isDismissable: Boolean)

    override fun showSnackbarError(message: String)

    fun showSnackbarError(@StringRes stringRes: Int)

    fun showToast(message: String)

    fun showToast(@StringRes stringRes: Int)

    fun onNoDataState(message: String)

    fun onErrorState(message: String)

    override fun onLoadState()

    override fun onContentState()

    override fun onNoDataState()

    fun onErrorState()

    override fun onLoadMoreState()

    override fun onRetry()

    fun getViewState(): Int

    fun setMultiStateFrameLayoutState(state: Int)

    /**
     * Called once for each successful initFlow load. Later session or live stream updates do not
     * call it again.
     */
    fun initPlayer(streamHolder: StreamHolder)

    fun updateTtsState(enabled: Boolean)

    /**
     * Both keys come unchanged from UpdateTtsLanguageEvent. The caption variant works the same way
     * with UpdateCaptionLanguageEvent.
     */
    fun updateTtsLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String)

    fun updateCaptionState(enabled: Boolean)

    fun updateCaptionLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String)

    /**
     * Always receives non-null values, after the first load and after each matching session or
     * live stream update.
     */
    fun updateToolsView(attendeeInteractionItem: AttendeeInteractionItem, streamItem: StreamItem)

    fun runOnMainThread(runnable: Runnable?)
}
