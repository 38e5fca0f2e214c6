/*
 * Injects the custom detail toolbar, item list and property list fragments from
 * CustomItemDetailModule and inherited bindings, with one overload per fragment type.
 */
package com.zalviren.carbon.dagger.controller.home.events.customdetail;

import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.itemlist.ItemListFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.property.PropertyListFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {CustomItemDetailModule.class})
public interface CustomItemDetailSubComponent {

    void inject(CustomDetailToolbarFragment customDetailToolbarFragment);

    void inject(ItemListFragment itemListFragment);

    void inject(PropertyListFragment propertyListFragment);
}
