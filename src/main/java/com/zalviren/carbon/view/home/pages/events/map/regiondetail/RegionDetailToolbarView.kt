/*
 * Declares what the region detail toolbar screen offers its presenter: layout state switching,
 * load states, toasts, snackbars and dialogs, back navigation, and separate fills for the session
 * and item lists. Unlike the map list view, self, baseActivity and viewState are properties here,
 * and runOnMainThread accepts a nullable Runnable.
 */
package com.zalviren.carbon.view.home.pages.events.map.regiondetail

import androidx.annotation.StringRes
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.Session
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.activity.BaseActivity
import com.drarerex.frame.view.fragment.BaseFragment
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView

interface RegionDetailToolbarView : BaseToolbarFragmentView {

    fun setMultiStateFrameLayoutState(state: Int)

    val self: BaseFragment<*, *>?
    val baseActivity: BaseActivity<*, *>?
    fun runOnMainThread(action: Runnable?)
    override fun isInsider(): Boolean
    fun isActive(): Boolean

    // Load states related methods
    override fun onLoadState()
    override fun onLoadMoreState()
    fun onErrorState(message: String?)
    fun onErrorState()
    fun onNoDataState(message: String?)
    override fun onNoDataState()
    override fun onContentState()
    override fun onRetry()
    val viewState: Int

    // Messaging related methods
    fun showToast(message: String?)
    /**
     * The presenter calls this with please_try_again when loading a region fails.
     */
    fun showToast(@StringRes messageRes: Int)

    fun showSnackbar(message: String?)
    fun showSnackbar(@StringRes messageRes: Int)
    fun showSnackbarError(message: String?, isLong: Boolean)

    override fun showSnackbarError(@StringRes messageRes: Int)
    override fun showSnackbarError(message: String?)
    fun showInfoDialog(title: String?, message: String?)

    fun showInfoDialog(title: String?, message: String?, listener: OnAsyncSetter<Int>)
    fun showInfoDialog(@StringRes titleInt: Int, @StringRes messageInt: Int)

    override fun showInfoDialog(@StringRes titleInt: Int, @StringRes messageInt: Int, listener: OnAsyncSetter<Int>)
    fun showInfoDialog(message: String?)

    fun showInfoDialog(@StringRes messageRes: Int)
    fun showErrorDialog(message: String?)

    fun showErrorDialog(message: String?, listener: OnAsyncSetter<Int>)
    fun showErrorDialog(@StringRes messageRes: Int)

    fun showErrorDialog(@StringRes messageRes: Int, listener: OnAsyncSetter<Int>)
    /**
     * The presenter calls fillSessionList and then fillItemList on the main thread, passing either
     * the linked entities or copies of the region's own lists.
     */
    fun fillSessionList(sessionList: ArrayList<Session>)

    fun fillItemList(itemList: ArrayList<Item>)
    override fun activityBackPress()

    /**
     * Called by the presenter right after the failure toast; its Boolean result is not read there.
     */
    fun onBackPressed(): Boolean

    override fun setMenuVisibility(isVisible: Boolean)
    override fun initBackStackCountLimitOnBackPress(): Int
    override fun onResumeOnReturn()
}
