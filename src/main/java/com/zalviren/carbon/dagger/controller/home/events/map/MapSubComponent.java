/*
 * Declares the map subgraph backed by MapModule, through which the four map fragments get their
 * presenters. Passing a fragment to the matching inject overload fills its injectable members from
 * this graph. MapModule uses EventInteractor without providing it, so that type must be bound
 * elsewhere in the graph.
 */
package com.zalviren.carbon.dagger.controller.home.events.map;

import com.zalviren.carbon.dagger.scope.MapScope;
import com.zalviren.carbon.view.home.pages.events.map.mapdetail.MapDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListFragment;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.map.regiondetail.RegionDetailToolbarFragment;

import dagger.Subcomponent;

/**
 * The scope annotation ties this subgraph to MapScope, but MapModule's methods are unscoped and
 * are not cached per subgraph.
 */
@MapScope
@Subcomponent(modules = {MapModule.class})
public interface MapSubComponent {

    void inject(RegionDetailToolbarFragment regionDetailToolbarFragment);

    void inject(MapDetailToolbarFragment mapDetailToolbarFragment);

    void inject(MapListToolbarFragment mapListToolbarFragment);

    void inject(MapListFragment mapListFragment);
}
