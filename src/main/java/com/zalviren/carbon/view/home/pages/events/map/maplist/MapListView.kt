/*
 * Declares everything the map list screen exposes to its presenter: switching the multi-state
 * layout, reporting load, error and empty states, showing toasts, snackbars and dialogs, and
 * filling the list adapter with map entities. Members marked override restate methods of
 * BaseListFragmentView. The rest add overloads that take string resource ids, dialog listeners or
 * a scroll flag. The interface gives no default bodies, so implementations must supply every
 * member.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist

import androidx.annotation.StringRes
import com.zalviren.carbon.model.entity.Map
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.activity.BaseActivity
import com.drarerex.frame.view.fragment.BaseFragment
import com.drarerex.frame.view.fragment.list.BaseListFragmentView

/**
 * Screen contract for the map list. Map here is com.zalviren.carbon.model.entity.Map, not
 * kotlin.collections.Map, so every list operation carries map entities.
 */
interface MapListView: BaseListFragmentView<Map> {

    /**
     * The state is a plain Int, so nothing in this contract limits which values a caller may pass.
     */
    fun setMultiStateFrameLayoutState(state: Int)

    fun getSelf() : BaseFragment<*, *>?
    fun getBaseActivity() : BaseActivity<*, *>?
    fun runOnMainThread(action: Runnable)
    override fun isInsider() : Boolean
    fun isActive() : Boolean

    // Load states related methods
    override fun onLoadState()
    override fun onLoadMoreState()
    /**
     * Both onErrorState overloads are declared here, while the bare onNoDataState below restates
     * an inherited method.
     */
    fun onErrorState(message: String)
    fun onErrorState()
    fun onNoDataState(message: String)
    override fun onNoDataState()
    override fun onContentState()
    override fun onRetry()
    fun getViewState(): Int
    // Messaging related methods
    fun showToast(message: String?)
    fun showToast(@StringRes messageRes: Int)
    fun showSnackbar(message: String?)
    fun showSnackbar(@StringRes messageRes: Int)
    fun showSnackbarError(message: String?, isLong: Boolean)
    fun showSnackbarError(@StringRes messageRes: Int)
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
    fun getItemCount(): Int
    // Adapters fill operations
    override fun fillItemList(itemList: ArrayList<Map>)
    /**
     * The shouldScroll overloads add a scroll flag to the inherited fill and add calls; the
     * position overloads also take an insertion index for the adapter list.
     */
    fun fillItemList(itemList: ArrayList<Map>, shouldScroll: Boolean)
    override fun addItemList(itemList: ArrayList<Map>)
    fun addItemList(itemList: ArrayList<Map>, shouldScroll: Boolean)
    fun addItemList(position: Int, itemList: ArrayList<Map>)
    fun addItemList(position: Int, itemList: ArrayList<Map>, shouldScroll: Boolean)
    fun addItemListToStart(itemList: ArrayList<Map>)
    fun addItemListToStart(itemList: ArrayList<Map>, shouldScroll: Boolean)
    /**
     * insertItem and updateItem take Any rather than Map, so the compiler does not check the item
     * type, and they report their outcome as a Boolean.
     */
    fun insertItem(location: Int, item: Any): Boolean
    fun updateItem(item: Any, refresh: Boolean): Boolean
    fun updateItem(item: Any): Boolean
    fun notifyAdapter()
    override fun activityBackPress()
    fun onBackPressed(): Boolean
    override fun setMenuVisibility(isVisible: Boolean)
    override fun initBackStackCountLimitOnBackPress(): Int
    override fun onResumeOnReturn()
}
