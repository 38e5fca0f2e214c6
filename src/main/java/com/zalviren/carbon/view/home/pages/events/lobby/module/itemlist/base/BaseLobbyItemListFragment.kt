/*
 * Base fragment for a lobby module that shows one block's items in a list. It hands its
 * ButterKnife-bound views and a LobbyItemAdapter to the parent's init hooks. A click on an item is
 * reported to telemetry and then opened either as a fragment in the parent container or as an
 * activity. eventId and timezone are copied in by Builder.build after super.build creates the
 * instance, and willSaveVariables adds them to the parent's saved variables so they can be
 * restored later.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.provider.helper.ListItemHelper
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.manager.telemetry.TelemetryEventReferrer
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListAdapter
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListFragment
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.adapter.LobbyItemAdapter
import com.drarerex.frame.model.VariableHolder
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.manager.OpenUriProvider
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.helper.MultiStateFrameLayout

import javax.inject.Inject

/**
 * Lobby module with an item list
 */
abstract class BaseLobbyItemListFragment : BaseLobbyChildListFragment<Item, BaseLobbyItemListView>(), BaseLobbyItemListView {

    /**
     * timezone and eventId stay null unless the builder sets them or willSaveVariables restores
     * them.
     */
    var timezone: String? = null
    var eventId: Long? = null

    @Inject
    lateinit var openUriProvider: OpenUriProvider
    @Inject
    lateinit var telemetry: CarbonTelemetryListener

    @BindView(R.id.msfl_item_list)
    lateinit var msflItemList: MultiStateFrameLayout
    @BindView(R.id.text_title)
    lateinit var textTitle: TextView
    @BindView(R.id.text_show_more)
    lateinit var textShowMore: TextView
    @BindView(R.id.frame_item_list)
    lateinit var frameItemList: FrameLayout
    @BindView(R.id.recycler_item_list)
    lateinit var recyclerItemList: RecyclerView

    /**
     * The single listener passed to the adapter in initRecyclerAdapter; it reports telemetry
     * before opening, so a failure to open the item still leaves the click tracked.
     */
    protected val itemClickListener: BaseRecyclerAdapter.ItemClickListener<Item> =
        object : BaseRecyclerAdapter.ItemClickListener<Item> {
            // ListItemHelper picks the route: a fragment is added to parentBaseContainerId through
            // baseActivity, and an intent goes to startActivity.
            override fun onItemClicked(item: Item) {
                Logger.a(TAG, "onItemClicked() called with: item = [$item]")
                // Emit telemetry
                telemetry.trackItemClick(item, TelemetryEventReferrer(componentId, "LOBBY"))
                // Open item
                ListItemHelper.openItem(
                    baseActivity, openUriProvider, item,
                    { fragment -> baseActivity.addFragment(parentBaseContainerId, fragment) },
                    { intent -> startActivity(intent) }
                )
            }
        }

    override fun initRecyclerAdapter(): BaseLobbyChildListAdapter<Item> = LobbyItemAdapter(itemClickListener)

    /**
     * These hooks return lateinit views, so they must only run after ButterKnife has bound them;
     * an earlier read throws UninitializedPropertyAccessException.
     */
    override fun initContainerView(): ViewGroup = frameItemList

    override fun initMultiStateLayout() = msflItemList

    override fun initRecyclerView() = recyclerItemList

    override fun initShowMoreTextView() = textShowMore

    override fun initTitleTextView() = textTitle

    /**
     * Item lists never fetch extra pages, so this is fixed at false.
     */
    override fun isPageFetchingActive() = false

    /**
     * Appends eventId and then timezone after the parent's entries; each holder pairs the current
     * value with a setter, which casts the restored value back to Long or String and writes it
     * into the field.
     */
    override fun willSaveVariables(): MutableList<VariableHolder> = super.willSaveVariables().apply {
        // Add new vars
        add(VariableHolder(eventId, object : OnAsyncSetter<Any> {
            override fun onObjectResult(result: Any?) {
                eventId = result as Long
            }
        }))
        add(VariableHolder(timezone, object : OnAsyncSetter<Any> {
            override fun onObjectResult(result: Any?) {
                timezone = result as String
            }
        }))
    }

    /**
     * Subclasses supply the concrete fragment type; eventId and timezone are chained setters
     * because apply returns the builder.
     */
    abstract class Builder<ItemListViewType : BaseLobbyItemListFragment> :
        BaseLobbyChildListFragment.Builder<Item, BaseLobbyItemListView, ItemListViewType>() {

        var eventId: Long? = null
        var timezone: String? = null

        fun eventId(eventId: Long?) = apply {
            this.eventId = eventId
        }

        fun timezone(timezone: String?) = apply {
            this.timezone = timezone
        }

        /**
         * super.build creates the fragment, which is cast to this base class so both fields can be
         * copied and then cast back to the concrete type; for example,
         * eventId(42).timezone("UTC").build() yields a fragment with eventId 42 and timezone
         * "UTC".
         */
        override fun build(): ItemListViewType {
            return (super.build() as BaseLobbyItemListFragment).apply {
                this.timezone = this@Builder.timezone
                this.eventId = this@Builder.eventId
            } as ItemListViewType
        }
    }

}
