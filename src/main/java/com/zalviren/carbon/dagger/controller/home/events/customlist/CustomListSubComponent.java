/*
 * Dagger subcomponent for a custom item list page: it injects the list fragment from
 * CustomListModule and creates the child subcomponent for one item's detail, which also sees this
 * graph's bindings.
 */
package com.zalviren.carbon.dagger.controller.home.events.customlist;

import com.zalviren.carbon.dagger.controller.home.events.customdetail.CustomItemDetailModule;
import com.zalviren.carbon.dagger.controller.home.events.customdetail.CustomItemDetailSubComponent;
import com.zalviren.carbon.view.home.pages.events.customcomponentlist.CustomComponentListFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {CustomListModule.class})
public interface CustomListSubComponent {

    CustomItemDetailSubComponent createCustomItemDetailSubComponent(CustomItemDetailModule customItemDetailModule);

    void inject(CustomComponentListFragment customComponentListFragment);
}
