/*
 * Hosts the map list under a toolbar whose title is the component's name and whose navigation icon
 * goes back. It builds its map subcomponent lazily, the same way as MapListFragment, and injects
 * the toolbar presenter in initDagger. In onViewCreated it asks the presenter for the title. When
 * componentId, eventId and timezone are all set, it places a MapListFragment in frame_map_list as
 * an insider, with frame_map_toolbar_outer as its parent container. Otherwise it logs the three
 * values and goes back. The values come from the Builder and are re-registered in
 * willSaveVariables.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent
import com.zalviren.carbon.dagger.controller.home.events.map.MapModule
import com.zalviren.carbon.dagger.controller.home.events.map.MapSubComponent
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment
import com.drarerex.frame.model.VariableHolder
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.fragment.BaseFragment
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class MapListToolbarFragment : BaseToolbarFragment<MapListToolbarFragmentView?, MapListToolbarPresenter?>(),
    MapListToolbarFragmentView {
    @Inject
    lateinit var mapsPresenter: MapListToolbarPresenter

    private var eventId: Long? = null
    private var componentId: Long? = null
    private var timezone: String? = null

    // region dagger variables
    private var eventLandingSubComponent: EventLandingSubComponent? = null
    private var mapSubComponent: MapSubComponent? = null
    // endregion

    private fun getEventLandingSubComponent(): EventLandingSubComponent? {
        if (eventLandingSubComponent == null) {
            eventLandingSubComponent = EventLandingFragment.getEventLandingSubComponent()
        }
        return eventLandingSubComponent
    }

    private fun getMapSubComponent(): MapSubComponent? {
        if (mapSubComponent == null) {
            // The Builder has no mapSubComponent setter, so this fragment always creates its own
            // map subcomponent here; the !! throws when no landing subcomponent is available.
            mapSubComponent = getEventLandingSubComponent()!!.createMapSubComponent(MapModule())
        }
        return mapSubComponent
    }

    override fun initPresenter(): MapListToolbarPresenter {
        return mapsPresenter
    }

    override fun initBaseView(): MapListToolbarFragment {
        return this
    }

    override fun initDagger() {
        super.initDagger()

        getMapSubComponent()!!.inject(this)
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_map_list_toolbar
    }

    override fun initNavigationIconRes(): Int {
        // The back icon's accessibility label is set here, alongside returning the icon resource.
        toolbar.setNavigationContentDescription(R.string.accessibility_back)
        return R.drawable.ic_arrow_back
    }

    override fun onNavigationClick() {
        super.onNavigationClick()

        // The base navigation handling runs first, then the activity goes back.
        activityBackPress()
    }

    /**
     * The map list is its content (an insider), not a screen over it: back leaves the map list
     * instead of popping it.
     */
    override fun initBackStackCountLimitOnBackPress(): Int {
        return childFragmentManager.backStackEntryCount
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // get the map title for the given component id
        if (componentId != null) {
            // The title is requested before the other values are checked, so it is set even when
            // the screen then leaves because eventId or timezone is missing.
            mapsPresenter.initTitle(componentId!!)
            // timezone has to be non-null here because the list Builder's timezone setter takes a
            // non-null String.
            if (eventId != null && timezone != null) {
                replaceFragment(
                    R.id.frame_map_list,
                    MapListFragment.Builder()
                        .parentBaseContainerId(R.id.frame_map_toolbar_outer)
                        .eventLandingSubComponent(eventLandingSubComponent)
                        .mapSubComponent(mapSubComponent)
                        .isInsider(true)
                        .componentId(componentId!!)
                        .timezone(timezone!!)
                        .eventId(eventId!!)
                        .build()
                )
                // Returning skips the fallback below; reaching it means componentId, eventId or
                // timezone was null.
                return
            }
        }
        Logger.d(
            TAG, "onViewCreated: componentId: $componentId, eventId: $eventId" +
                    ", timezone: $timezone"
        )
        activityBackPress()
    }

    override fun setTitle(title: String?) {
        // Called by the toolbar presenter; a null title comes from the component's name.
        toolbar.title = title
    }

    /**
     * Same save and restore pattern as in MapListFragment: each holder carries a current value and
     * a setter that assigns the restored value with a cast.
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
    class Builder : BaseFragment.CoreBuilder<Builder, MapListToolbarFragment>() {
        private var eventId: Long? = null
        private var componentId: Long? = null
        private var eventLandingSubComponent: EventLandingSubComponent? = null
        private var timezone: String? = null

        fun eventLandingSubComponent(eventLandingSubComponent: EventLandingSubComponent?): Builder {
            this.eventLandingSubComponent = eventLandingSubComponent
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

        override fun build(): MapListToolbarFragment {
            return super.build().also {
                it.eventLandingSubComponent = eventLandingSubComponent
                it.componentId = componentId
                it.eventId = eventId
                it.timezone = timezone
            }
        }

        override fun initClass(): Class<MapListToolbarFragment> {
            return MapListToolbarFragment::class.java
        }
    }

}
