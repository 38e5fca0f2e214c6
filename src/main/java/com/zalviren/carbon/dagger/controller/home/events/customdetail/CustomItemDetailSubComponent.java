package com.zalviren.carbon.dagger.controller.home.events.customdetail;

import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {CustomItemDetailModule.class})
public interface CustomItemDetailSubComponent {

    void inject(CustomDetailToolbarFragment customDetailToolbarFragment);
}
