package com.zalviren.carbon.dagger.controller.home.connectiondetail;

import com.zalviren.carbon.view.home.pages.connections.detail.accountlist.ProfileAccountListFragment;
import com.zalviren.carbon.view.home.pages.connections.detail.eventlist.TogetherEventListFragment;

import dagger.Subcomponent;

/**
 * A connection's detail page: the connection's accounts and the events shared with them.
 */
@Subcomponent(modules = {ConnectionDetailModule.class})
public interface ConnectionDetailSubComponent {

    void inject(ProfileAccountListFragment profileAccountListFragment);

    void inject(TogetherEventListFragment togetherEventListFragment);
}
