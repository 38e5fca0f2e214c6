/*
 * Declares injection for an event wall's list and create-post fragments, which draw on
 * WallListModule. It also offers a factory for one post's detail subcomponent; each call returns a
 * new child that also sees this graph's bindings.
 */
package com.zalviren.carbon.dagger.controller.home.wall;

import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailModule;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailSubComponent;
import com.zalviren.carbon.view.home.pages.events.wall.create.WallCreatePostFragment;
import com.zalviren.carbon.view.home.pages.events.wall.list.WallListFragment;

import dagger.Subcomponent;

/**
 * The wall of one event component; its posts' detail screens create their subcomponent from it.
 */
@Subcomponent(modules = {WallListModule.class})
public interface WallListSubComponent {

    void inject(WallListFragment wallListFragment);

    void inject(WallCreatePostFragment wallCreatePostFragment);

    WallPostDetailSubComponent createWallPostDetailSubComponent(WallPostDetailModule wallPostDetailModule);
}
