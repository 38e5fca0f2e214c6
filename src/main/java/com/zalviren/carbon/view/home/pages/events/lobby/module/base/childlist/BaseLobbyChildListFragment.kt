package com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.LobbyBlock
import com.drarerex.frame.model.VariableHolder
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.fragment.BaseFragment
import com.drarerex.frame.view.fragment.list.BaseListFragment
import com.drarerex.frame.view.helper.MultiStateFrameLayout

/**
 * A lobby module: one block of the lobby, its title over the list of its contents. The presenter
 * loads the block when the view is made; a block with nothing to show hides the whole module.
 * "Show more" is shown only to modules that fetch their block in pages, until the block is loaded
 * completely, and asks the presenter for the next page.
 */
abstract class BaseLobbyChildListFragment<T, V : BaseLobbyChildListView<T>> :
    BaseListFragment<T, RecyclerView, BaseLobbyChildListAdapter<T>, V, BaseLobbyChildListPresenter>(),
    BaseLobbyChildListView<T> {

    /**
     * The lobby component the block belongs to; saved with the fragment's state.
     */
    var componentId: Long? = null
    var block: LobbyBlock? = null

    /**
     * The view hidden when the block has nothing to show. The views are those of the module
     * layout (fragment_lobby_module).
     */
    protected open fun initContainerView(): ViewGroup = requireView().findViewById<ViewGroup>(R.id.frame_item_list)!!

    override fun initMultiStateLayout(): MultiStateFrameLayout = requireView().findViewById<MultiStateFrameLayout>(R.id.msfl_item_list)!!

    override fun initRecyclerView(): RecyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_item_list)!!

    protected open fun initShowMoreTextView(): TextView = requireView().findViewById<TextView>(R.id.text_show_more)!!

    protected open fun initTitleTextView(): TextView = requireView().findViewById<TextView>(R.id.text_title)!!

    protected abstract fun isPageFetchingActive(): Boolean

    @Suppress("UNCHECKED_CAST")
    override fun initBaseView(): V = this as V

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitleTextView().text = block?.name
        initShowMoreTextView().visibility = if (isPageFetchingActive()) View.VISIBLE else View.GONE
        initShowMoreTextView().setOnClickListener { presenter.loadMore() }
        onLoadState()
        block?.let { presenter.executeBlockChildList(it) }
    }

    override fun onBlockLoadedCompletely() {
        initShowMoreTextView().visibility = View.GONE
    }

    override fun onBlockError() {
        initContainerView().visibility = View.GONE
    }

    override fun willSaveVariables(): MutableList<VariableHolder> = ArrayList(super.willSaveVariables()).apply {
        add(VariableHolder(componentId, object : OnAsyncSetter<Any> {
            override fun onObjectResult(result: Any?) {
                componentId = result as Long?
            }
        }))
    }

    abstract class Builder<T, V : BaseLobbyChildListView<T>, F : BaseLobbyChildListFragment<T, V>> :
        BaseFragment.CoreBuilder<Builder<T, V, F>, F>() {

        var componentId: Long? = null
        var block: LobbyBlock? = null

        fun componentId(componentId: Long?) = apply {
            this.componentId = componentId
        }

        fun block(block: LobbyBlock?) = apply {
            this.block = block
        }

        override fun build(): F = super.build().also {
            it.componentId = componentId
            it.block = block
        }
    }
}
