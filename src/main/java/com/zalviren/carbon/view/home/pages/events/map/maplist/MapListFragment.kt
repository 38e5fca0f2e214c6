/*
 * Shows the maps of one event component as a list and opens a detail screen for a tapped map. The
 * map subcomponent is resolved lazily: it is created from the event landing subcomponent, which
 * comes from EventLandingFragment when the builder gave none, and it injects the presenter in
 * initDagger. In onViewCreated the presenter is asked to load the maps for componentId, and the
 * results come back through the MapListView calls. eventId, componentId and timezone are set by
 * the Builder and re-registered in willSaveVariables. A missing id sends the activity back instead
 * of showing the list.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent
import com.zalviren.carbon.dagger.controller.home.events.map.MapModule
import com.zalviren.carbon.dagger.controller.home.events.map.MapSubComponent
import com.zalviren.carbon.model.entity.Map
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment
import com.zalviren.carbon.view.home.pages.events.map.mapdetail.MapDetailToolbarFragment
import com.zalviren.carbon.view.home.pages.events.map.maplist.adapter.MapListAdapter
import com.drarerex.frame.model.VariableHolder
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.fragment.BaseFragment
import com.drarerex.frame.view.fragment.list.BaseListFragment
import com.drarerex.frame.view.helper.MultiStateFrameLayout
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class MapListFragment : BaseListFragment<Map, RecyclerView?, MapListAdapter?, MapListView?, MapListPresenter?>(), MapListView {
    
    @Inject
    lateinit var mapListPresenter: MapListPresenter

    @BindView(R.id.msfl_map_list)
    lateinit var msflMapList: MultiStateFrameLayout

    @BindView(R.id.recycler_map_list)
    lateinit var recyclerMapList: RecyclerView
    
    /**
     * Set only through Builder.build or a restored value; onViewCreated and openMapDetail both
     * treat null as a reason to leave the screen.
     */
    private var eventId: Long? = null
    private var componentId: Long? = null
    /**
     * Not checked before use; it is passed as is to the detail builder.
     */
    private var timezone: String? = null

    // region dagger variables
    private var eventLandingSubComponent: EventLandingSubComponent? = null
    private var mapSubComponent: MapSubComponent? = null
    // endregion

    private fun getEventLandingSubComponent(): EventLandingSubComponent? {
        // A subcomponent handed over by the Builder is kept, so the graph is shared with the
        // caller; otherwise it is fetched once and cached.
        if (eventLandingSubComponent == null) {
            eventLandingSubComponent = EventLandingFragment.getEventLandingSubComponent()
        }
        return eventLandingSubComponent
    }

    private fun getMapSubComponent(): MapSubComponent? {
        if (mapSubComponent == null) {
            // If neither the builder nor EventLandingFragment supplies a landing subcomponent, the
            // !! throws here.
            mapSubComponent = getEventLandingSubComponent()!!.createMapSubComponent(MapModule())
        }
        return mapSubComponent
    }

    override fun initPresenter(): MapListPresenter {
        return mapListPresenter
    }

    override fun initBaseView(): MapListFragment {
        return this
    }

    override fun initDagger() {
        super.initDagger()

        // The injected mapListPresenter is a lateinit, so this injection has to happen before
        // initPresenter or onViewCreated reads it.
        getMapSubComponent()!!.inject(this)
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_map_list
    }

    override fun initMultiStateLayout(): MultiStateFrameLayout {
        msflMapList.setNoDataText(R.string.no_data_text)
        msflMapList.setNoDataIcon(-1)
        return msflMapList
    }

    override fun initRecyclerView(): RecyclerView? {
        return recyclerMapList
    }

    override fun initRecyclerAdapter(): MapListAdapter? {
        // Each row tap is logged and routed to openMapDetail with the tapped entity.
        return MapListAdapter(object : BaseRecyclerAdapter.ItemClickListener<Map> {
            override fun onItemClicked(map: Map) {
                Logger.a(TAG, "onItemClicked() called with: map = [$map]")
                openMapDetail(map)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // get the map list for the given component id
        if (componentId != null) {
            // Loading starts only once the view exists, since the presenter's results fill this
            // fragment's list.
            mapListPresenter.executeMapList(componentId!!)
        } else {
            Logger.d(TAG, "onViewCreated: componentId is null")
            // Without a component id there is nothing to load, so the screen is left instead of
            // staying empty.
            activityBackPress()
        }
    }

    private fun openMapDetail(map: Map) {
        Logger.a(TAG, "openMapDetail() called with: map = [$map]")
        // Both ids are needed by the detail builder; timezone is not checked and may be passed as
        // null.
        if (eventId == null || componentId == null) {
            Logger.d(TAG, "openMapDetail: eventId: $eventId, componentId: $componentId")
            activityBackPress()
            return
        }
        // The detail screen is added to the parent container given to this fragment, not to this
        // list's own layout. The subcomponent fields are passed as they stand rather than through
        // the getters, so the detail shares this fragment's instances.
        addFragmentToParent(
            parentBaseContainerId,
            MapDetailToolbarFragment.Builder()
                .eventLandingSubComponent(eventLandingSubComponent)
                .mapSubComponent(mapSubComponent)
                .eventId(eventId!!)
                .componentId(componentId!!)
                .selectedMapId(map.id)
                .timezone(timezone)
                .isAnimationActive(false)
                .build()
        )
    }

    /**
     * Each holder pairs a field's current value with a setter that writes a restored value back
     * with a cast. Only these three fields are registered; the subcomponents are not, so when they
     * are null the getters build them again.
     */
    override fun willSaveVariables(): List<VariableHolder> {
        return super.willSaveVariables().apply {
            add(VariableHolder(eventId, object : OnAsyncSetter<Any> {
                override fun onObjectResult(input: Any) {
                    eventId = input as Long?
                }
            }))
            add(VariableHolder(componentId, object : OnAsyncSetter<Any> {
                override fun onObjectResult(input: Any) {
                    componentId = input as Long?
                }
            }))
            add(VariableHolder(timezone, object : OnAsyncSetter<Any> {
                override fun onObjectResult(input: Any) {
                    timezone = input as String?
                }
            }))
        }
    }

    @StabilityInferred(parameters = 0)
    class Builder : BaseFragment.CoreBuilder<Builder, MapListFragment>() {

        private var eventLandingSubComponent: EventLandingSubComponent? = null
        private var mapSubComponent: MapSubComponent? = null
        private var eventId: Long? = null
        private var componentId: Long? = null
        private var timezone: String? = null

        fun eventLandingSubComponent(eventLandingSubComponent: EventLandingSubComponent?): Builder {
            this.eventLandingSubComponent = eventLandingSubComponent
            return this
        }

        fun mapSubComponent(mapSubComponent: MapSubComponent?): Builder {
            this.mapSubComponent = mapSubComponent
            return this
        }

        fun eventId(eventId: Long): Builder {
            this.eventId = eventId
            return this
        }

        fun componentId(componentId: Long): Builder {
            this.componentId = componentId
            return this
        }

        fun timezone(timezone: String): Builder {
            this.timezone = timezone
            return this
        }

        /**
         * The base build creates the fragment and the values are copied onto it afterwards. For
         * example, Builder().componentId(5).eventId(2).build() yields a fragment with componentId
         * 5, eventId 2, and a null timezone and null subcomponents.
         */
        override fun build(): MapListFragment {
            return super.build().also {
                it.eventLandingSubComponent = eventLandingSubComponent
                it.mapSubComponent = mapSubComponent
                it.componentId = componentId
                it.eventId = eventId
                it.timezone = timezone
            }
        }

        override fun initClass(): Class<MapListFragment> {
            return MapListFragment::class.java
        }
    }
}
