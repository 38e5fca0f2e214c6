package com.zalviren.carbon.dagger.controller.home.events.globalsearch;

import com.zalviren.carbon.view.home.pages.events.landing.search.GlobalSearchToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.search.history.GlobalSearchHistoryFragment;

import dagger.Subcomponent;

/**
 * The search inside an event, created from the event's landing subcomponent.
 */
@Subcomponent(modules = {GlobalSearchModule.class})
public interface GlobalSearchSubComponent {

    void inject(GlobalSearchToolbarFragment globalSearchToolbarFragment);
}
