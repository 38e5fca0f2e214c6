/*
 * Shows an event's lobby component as a vertical stack of modules, one per LobbyBlock. When the
 * view is created it waits for the EventInteractor's lobby block call. It then reads this
 * component's blocks from Realm, sorted by ascending orderValue and detached with copyFromRealm.
 * On the main thread it adds a module fragment for each block through addModule. eventId and
 * componentId are assigned only by the Builder, and both the query and each module read them.
 * Modules are added only while the child fragment manager is empty, so existing children never get
 * a second set of blocks.
 */
package com.zalviren.carbon.view.home.pages.events.lobby

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.LobbyBlock
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.view.home.HomeActivity
import com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.LobbyAgendaFragment
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.LobbyItemListFragment
import com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist.LobbyLiveStreamListFragment
import com.drarerex.frame.view.base.BasePresenter
import com.drarerex.frame.view.base.BaseView
import com.drarerex.frame.view.fragment.BaseFragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.realm.Sort

/**
 * The lobby of an event (component LOBBY): its blocks, in their order, each in the module of its
 * type. A block of a type without a module is not shown.
 */
class LobbyFragment : BaseFragment<BaseView, BasePresenter>(), BaseView {

    /**
     * 0 until the Builder's build() sets it.
     */
    private var eventId: Long = 0
    private var componentId: Long = 0
    private lateinit var eventInteractor: EventInteractor

    override fun initDagger() {
        eventInteractor = HomeActivity.getHomeControllerComponent().eventInteractor()
    }

    override fun initLayoutId() = R.layout.fragment_lobby

    override fun initBaseView(): BaseView = this

    override fun initPresenter(): BasePresenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The interactor's result is discarded; it only gates the Realm query. An error there
        // skips the query and shows a snackbar instead.
        addDisposable(eventInteractor.getLobbyBlocksDifference(eventId, componentId)
            .flatMap { RealmInteractorImpl.getRealmInstanceAsync() }
            .map { realm ->
                realm.copyFromRealm(realm.where(LobbyBlock::class.java).equalTo("componentId", componentId)
                    .sort("orderValue", Sort.ASCENDING).findAll())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ blocks ->
                if (childFragmentManager.fragments.isEmpty()) {
                    // Blocks arrive sorted, so modules stack in orderValue order: blocks with
                    // orderValue 3, 1, 2 are added as 1, 2, 3.
                    blocks.forEach { addModule(it) }
                }
            }, { showSnackbarError(it.message) }))
    }

    private fun addModule(block: LobbyBlock) {
        // Looked up for every block, including live_stream blocks, whose module does not take it.
        val timezone = EventHelper.getEventTimezone(eventId)
        // An unmatched type returns before any container is made, so unknown block types leave no
        // empty gap in the lobby.
        val module: Fragment = when (block.type) {
            "agenda", "happening_now" -> LobbyAgendaFragment.Builder()
                .eventId(eventId)
                .timezone(timezone)
                .componentId(componentId)
                .block(block)
                .parentBaseContainerId(R.id.frame_home_events)
                .build()
            "live_stream" -> LobbyLiveStreamListFragment.Builder()
                .componentId(componentId)
                .block(block)
                .build()
            "exhibitor", "speaker", "sponsor", "item_list", "custom_list" -> LobbyItemListFragment.Builder()
                .eventId(eventId)
                .timezone(timezone)
                .componentId(componentId)
                .block(block)
                .parentBaseContainerId(R.id.frame_home_events)
                .build()
            else -> return
        }
        // Each module gets its own FrameLayout with a fresh id, because addFragment needs a
        // container id and two modules of the same type must not share one.
        val container = FrameLayout(requireContext()).apply { id = View.generateViewId() }
        // Containers are appended, so screen order is call order; !! throws if the layout lacks
        // linear_lobby_blocks.
        requireView().findViewById<LinearLayout>(R.id.linear_lobby_blocks)!!.addView(container)
        addFragment(container.id, module)
    }

    /**
     * The modules are content: back does not pop them.
     */
    override fun initBackStackCountLimitOnBackPress() = childFragmentManager.backStackEntryCount

    /**
     * Copies eventId and componentId onto the fragment after the base builder creates it; unset
     * values stay 0.
     */
    class Builder : BaseFragment.CoreBuilder<Builder, LobbyFragment>() {
        private var eventId: Long = 0
        private var componentId: Long = 0

        fun eventId(eventId: Long) = apply {
            this.eventId = eventId
        }

        fun componentId(componentId: Long) = apply {
            this.componentId = componentId
        }

        override fun initClass() = LobbyFragment::class.java

        override fun build(): LobbyFragment = super.build().also {
            it.eventId = eventId
            it.componentId = componentId
        }
    }
}
